package com.norvivia.spinner.free.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.ScreensKt;
import com.norvivia.spinner.free.SignInActivity;
import com.norvivia.spinner.free.helpers.GenericFileProvider;
import com.norvivia.spinner.free.models.User;
import com.norvivia.spinner.free.profile.edit.EditProfileActivity;
import com.squareup.picasso.PicassoProvider;
import com.norvivia.spinner.free.TastesActivity;
import com.norvivia.spinner.free.collection.CollectionActivity;
import com.norvivia.spinner.free.collection.CreateCollectionActivity;
import com.norvivia.spinner.free.models.Collection;
import com.norvivia.spinner.free.models.Submitter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.requests.UserTokenRequest;
import com.norvivia.spinner.free.views.ARCustomSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.phone.Phone;
import standin.server.StandIn;

/** The legacy Java screens on the RoboSpice request stack, against the server stand-in, as a signed-in cook. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {
	private final Context context = ApplicationProvider.getApplicationContext();

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		Phone.bindServices(context);
		shadowOf((Application) context).grantPermissions(Manifest.permission.INTERNET);
		// signed in as the older screens do it: the password grant of their token endpoint
		new UserTokenRequest(context, "marta@cookbook.example", "marta-spins").loadDataFromNetwork();
	}

	/** Signed out again, in both generations' view of the shared preferences (their state outlives the test). */
	@After
	public void signOut() {
		SharedPrefsManager.get(context).logOut();
	}

	/** Runs the main looper (and the requests' callbacks) until done, up to 20 s (a failed request is retried for about 8 s). */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20_000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** GET as the signed-in cook. */
	private String get(String url) {
		try {
			java.net.URLConnection c = new URL(url).openConnection();
			c.setRequestProperty("Authorization", "Bearer " + SharedPrefsManager.get(context).getUserToken());
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A tap on a taste of the grid follows it on the server. */
	@Test
	public void tappingATasteFollowsIt() throws Exception {
		TastesActivity a = Robolectric.buildActivity(TastesActivity.class).setup().get();
		RecyclerView grid = a.findViewById(R.id.tastes_recycler_view);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		waitFor(() -> get("http://api.cookbook.example/v2/tastes/my").contains("\"my\":[{\"name\":\"Quick Easy\""));
	}

	/** A wrong password shows the credentials message; the right one saves the cook's token and closes the screen. */
	@Test
	public void signInRightAndWrong() throws Exception {
		SharedPrefsManager prefs = SharedPrefsManager.get(context);
		String token = prefs.getUserToken();
		prefs.setUserLoggedIn(false);
		SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
		((EditText) a.findViewById(R.id.signin_edittext_email)).setText("marta@cookbook.example");
		((EditText) a.findViewById(R.id.signin_edittext_password)).setText("wrong");
		a.findViewById(R.id.signin_btnsignin).performClick();
		TextView oops = a.findViewById(R.id.signin_textview_oopsMessage);
		waitFor(() -> oops.getVisibility() == View.VISIBLE);
		assertEquals(a.getString(R.string.signIn_credentials), oops.getText().toString());
		assertEquals(token, prefs.getUserToken());

		((EditText) a.findViewById(R.id.signin_edittext_password)).setText("marta-spins");
		a.findViewById(R.id.signin_btnsignin).performClick();
		waitFor(a::isFinishing);
		assertTrue(prefs.getUserToken(), prefs.getUserToken().startsWith("at-1001-"));
		assertTrue(prefs.isUserLoggedIn());
	}

	/** A photo picked from the gallery and cropped is uploaded as the cook's profile photo on Done. */
	@Test
	public void editProfileSavesThePhoto() throws Exception {
		ScreensKt.signIn();   // the current app's sign-in: the screen calls its API
		Phone.installApps(context);
		Robolectric.setupContentProvider(PicassoProvider.class, "com.norvivia.spinner.free.com.squareup.picasso");
		Robolectric.buildContentProvider(GenericFileProvider.class).create(context.getPackageManager()
				.resolveContentProvider("com.norvivia.spinner.free.helpers.GenericFileProvider", 0));
		User me = new User();
		me.setUserId(1001);
		me.setName("Marta Ruiz");
		EditProfileActivity a = Robolectric.buildActivity(EditProfileActivity.class,
				new Intent(context, EditProfileActivity.class).putExtra("arg.user", me)).setup().get();
		a.findViewById(R.id.edit_profile_photo_button).performClick();
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < choices.getCount(); i++)
			if (a.getString(R.string.choose_profile_photo).equals(choices.getItemAtPosition(i).toString())) choices.performItemClick(null, i, 0);
		shadowOf(Looper.getMainLooper()).idle();
		File image = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(1200, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		Phone.crop(a, crop);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
		a.findViewById(R.id.edit_profile_done_button).performClick();
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		String user = get("http://apps.norvivia.com/v1/users/1001");
		assertTrue(user, user.contains("/uploads/"));
	}

	/** A new collection's title and description are saved on the server, and the screen closes. */
	@Test
	public void createCollectionSavesIt() throws Exception {
		CreateCollectionActivity a = Robolectric.buildActivity(CreateCollectionActivity.class).setup().get();
		((EditText) a.findViewById(R.id.create_collection_title_edittext)).setText("Weeknight soups");
		((EditText) a.findViewById(R.id.create_collection_description_edittext)).setText("quick ones");
		a.findViewById(R.id.create_collection_confirm_button).performClick();
		waitFor(a::isFinishing);
		String mine = get("http://apps.norvivia.com/v1/users/me/collections");
		assertTrue(mine, mine.contains("\"name\":\"Weeknight soups\"") && mine.contains("\"description\":\"quick ones\""));
	}

	/** A signed-in cook's token that the server no longer knows (its state was reset since): the 401 opens SignInActivity. */
	@Test
	public void aTokenTheServerDoesNotKnowOpensSignIn() throws Exception {
		StandIn.reset();
		CreateCollectionActivity a = Robolectric.buildActivity(CreateCollectionActivity.class).setup().get();
		((EditText) a.findViewById(R.id.create_collection_title_edittext)).setText("Weeknight soups");
		a.findViewById(R.id.create_collection_confirm_button).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(SignInActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A favourite tapped in the bottom sheet of the cook's collection is added to it, and the collection lists it. */
	@Test
	public void aFavouriteAddedToACollectionIsListed() throws Exception {
		ScreensKt.signIn();   // the bottom sheet's favourites and the collection come from the current app's API
		Robolectric.setupContentProvider(PicassoProvider.class, "com.norvivia.spinner.free.com.squareup.picasso");
		java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"collectionID\":(\\d+)").matcher(get("http://apps.norvivia.com/v1/users/me/collections"));
		assertTrue(id.find());
		Collection collection = new Collection();
		collection.setCollectionId(Integer.parseInt(id.group(1)));
		Submitter me = new Submitter();
		me.setUserId(1001);
		collection.setCreator(me);
		CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class, new Intent(context, CollectionActivity.class)
				.putExtra(CollectionActivity.EXTRA_COLLECTION, collection)).setup().visible().get();
		RecyclerView favourites = a.findViewById(R.id.bottom_sheet_recyclerView);
		waitFor(() -> favourites.getAdapter().getItemCount() > 0
				&& BottomSheetBehavior.from(a.findViewById(R.id.bottom_sheet)).getState() == BottomSheetBehavior.STATE_EXPANDED);
		favourites.findViewHolderForAdapterPosition(0).itemView.performClick();
		RecyclerView recipes = a.findViewById(R.id.collection_recipes_recycler_view);
		waitFor(() -> recipes.getAdapter().getItemCount() == 1);
		String listed = get("http://apps.norvivia.com/v1/collections/" + id.group(1));
		assertTrue(listed, listed.contains("\"totalCount\":1"));
	}

	/** The made-it dialog's switch shows the label of its state in a colour of its own. */
	@Test
	public void theSwitchShowsItsLabelsInTheirColours() {
		ARCustomSwitch toggle = new ARCustomSwitch(context);
		toggle.setOn(true, false);
		int on = ((TextView) toggle.findViewById(R.id.ar_switch_on_textview)).getCurrentTextColor();
		assertEquals(255, Color.alpha(on));
		assertNotEquals(on, ((TextView) toggle.findViewById(R.id.ar_switch_off_textview)).getCurrentTextColor());
	}
}

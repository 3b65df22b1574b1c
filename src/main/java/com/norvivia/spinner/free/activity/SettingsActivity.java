/*
 * Settings screen with Facebook and Twitter login buttons, help-bubble and sound checkboxes backed
 * by the default shared preferences, a help button and the app version. Both login buttons are
 * rebuilt in onCreate and again on every resume, so their state follows logins made elsewhere. On
 * resume it also completes a Twitter sign-in when the activity was opened with the callback URI.
 * Facebook sign-in results arrive through onActivityResult.
 */
package com.norvivia.spinner.free.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvivia.spinner.free.CommonOptionMenuHandler;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.AllrecipesApplication;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.activity.AbstractSettingsActivity;
import com.norvivia.spinner.lib.facebook.FacebookSessionManager;
import com.norvivia.spinner.lib.facebook.LoginButton;
import com.norvivia.spinner.lib.facebook.SessionEvents;
import com.norvivia.spinner.lib.twitter.TwitterLoginButton;
import com.norvivia.spinner.lib.util.CommonAlertHandler;
import com.norvivia.spinner.lib.util.OptionsMenuFactory;

public class SettingsActivity extends AbstractSettingsActivity {

	private static final String TAG = SettingsActivity.class.getSimpleName();

	private MenuItem menuOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);

		Session
				.getSession()
				.setSystemInfo(
						((AllrecipesApplication) getApplication())
								.getSystemInfo());

		// Must follow setContentView, since both methods look up their buttons in this layout.
		refreshFacebookButton();
		refreshTwitterButton();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		TextView versionNumber = (TextView) findViewById(R.id.SettingsVersionNumber);
		CheckBox checkHelp = (CheckBox) findViewById(R.id.SettingsHelpBubblesCheckBox);
		CheckBox checkSound = (CheckBox) findViewById(R.id.SettingsSoundCheckBox);
		Button helpButton = (Button) findViewById(R.id.SettingsDinnerSpinnerHelpButton);

		// The version string looked up for the free package name is shown as is.
		String version = getApplicationVersion("com.norvivia.spinner.free");
		versionNumber.setText(version);

		helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent("com.norvivia.spinner.HELP_ACTIVITY");
				startActivity(intent);
			}
		});

		// Help bubbles default to off when the preference has never been stored; the listener is
		// given the same key.
		boolean showHelpBubbles = prefs.getBoolean("pref_show_help_bubbles", false);

		checkHelp.setChecked(showHelpBubbles);
		checkHelp.setOnCheckedChangeListener(new BubbleCheckListener("pref_show_help_bubbles"));

		Button spoonButton = (Button) findViewById(R.id.SpoonLogo);
		spoonButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						"com.norvivia.spinner.free.SPINNER");
				startActivity(intent);
			}
		});

		Button searchButton = (Button) findViewById(R.id.SearcActionBar);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent("com.norvivia.spinner.SEARCH");
				startActivity(intent);
			}
		});

		// Sound defaults to on, unlike help bubbles.
		boolean playSounds = prefs.getBoolean("pref_sound", true);

		checkSound.setChecked(playSounds);
		checkSound.setOnCheckedChangeListener(new SoundCheckListener("pref_sound"));
	}

	/**
	 * Gets the session manager for the app id, restores any saved session and then initializes the
	 * button with login and logout drawables. This is where facebookSessionManager is assigned,
	 * and onActivityResult depends on it.
	 */
	protected void refreshFacebookButton() {
		mLoginButton = (LoginButton) findViewById(R.id.SettingsFacebookLoginButton);

		String appId = getString(R.string.facebook_appid);

		facebookSessionManager = FacebookSessionManager.getInstance(this, appId);
		facebookSessionManager.restoreSession(this);

		mLoginButton.init(this, facebookSessionManager.getFacebook(),
				R.drawable.selector_settings_facebook_login_button,
				R.drawable.selector_settings_facebook_logout_button);
	}

	protected void refreshTwitterButton() {

		twitterBtn = (TwitterLoginButton) findViewById(R.id.SettingsTwitterLoginButton);
		twitterBtn.init(this, this,
				R.drawable.selector_settings_twitter_login_button,
				R.drawable.selector_settings_twitter_logout_button, true);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {

		super.onResume();

		refreshTwitterButton();
		refreshFacebookButton();

		// getIntent returns the intent that started this activity.
		Uri uri = getIntent().getData();

		if (uri != null && uri.toString().startsWith("SettingsTwitter://twitt")) {

			// getQueryParameter returns null when the callback has no oauth_verifier parameter.
			String verifier = uri.getQueryParameter("oauth_verifier");

			boolean success = twitterSessionManager.setAccessKeys(verifier);

			// The button status is changed only when storing the access keys reports success.
			if (success){
				twitterBtn.changeButtonStatus();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs are built by id through the shared alert handler.
		return CommonAlertHandler.createDialog(id, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		menuOption = menu.findItem(R.id.OptionMenuSettings);

		getLayoutInflater().setFactory(
				OptionsMenuFactory.createDefaultFactory(this));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		menuOption.setEnabled(true);
		menuOption.setIcon(R.drawable.option_icon_settings);

		CommonOptionMenuHandler.changeMenuItemIconToSelected(this, item);

		return CommonOptionMenuHandler.onOptionsItemSelected(item.getItemId(), this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		CommonOptionMenuHandler.changeMenuOptionsIconsToNormal(this, menu);
		menuOption.setEnabled(false);
		menuOption.setIcon(R.drawable.option_icon_settings_selected);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every activity result is forwarded to the Facebook client, which uses it to complete an
		// authorization request.
		facebookSessionManager.getFacebook().authorizeCallback(requestCode,
				resultCode, data);
	}

	@Override
	public boolean onSearchRequested() {
		// Opens the app's own search screen; returning false means the platform search UI is not
		// started.
		Intent intent = new Intent("com.norvivia.spinner.SEARCH");
		startActivity(intent);
		return false;
	}

	/**
	 * Writes logout progress into mText; SampleAuthListener below does the same for login success
	 * and failure.
	 */
	public class SampleLogoutListener implements SessionEvents.LogoutListener {

		public void onLogoutBegin() {
			mText.setText("Logging out...");

		}

		public void onLogoutFinish() {
			mText.setText("You have logged out! ");
		}
	}

	public class SampleAuthListener implements SessionEvents.AuthListener {

		public void onAuthSucceed() {
			mText.setText("You have logged in! ");
		}

		public void onAuthFail(String error) {
			mText.setText("Login Failed: " + error);
		}
	}
}

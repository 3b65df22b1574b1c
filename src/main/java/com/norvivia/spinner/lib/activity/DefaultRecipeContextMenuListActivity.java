/*
 * Menu of actions for one recipe, passed in as a serialized extra and marked as a favorite when
 * the favorites database already holds it. onCreate fills mSettings with maps for view, email,
 * share on Facebook and share on Twitter. onResume sorts them by position, and SettingsAdapter
 * draws them with top, middle and bottom layouts. Facebook sharing authorizes first when no
 * session is valid and posts once onActivityResult hands the result back. Twitter sharing either
 * posts directly or fetches an auth URL in a background task, and a 401 from the post restarts
 * login.
 */
package com.norvivia.spinner.lib.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvivia.spinner.R;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.activity.async.AbstractGetRecipeDetailsAsyncTask;
import com.norvivia.spinner.lib.activity.async.PostTwitterUpdate;
import com.norvivia.spinner.lib.api.DinnerSpinnerService;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.ErrorMessage;
import com.norvivia.spinner.lib.bean.Recipe;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.FavoritesDao;
import com.norvivia.spinner.lib.facebook.FacebookSessionManager;
import com.norvivia.spinner.lib.facebook.SessionEvents;
import com.norvivia.spinner.lib.twitter.TwitterSessionManager;
import com.norvivia.spinner.lib.util.CommonAlertHandler;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class DefaultRecipeContextMenuListActivity extends ListActivity {

	public static final String TAG = DefaultRecipeContextMenuListActivity.class.getSimpleName();
	
	 /**
	  * Each entry maps "title", "description", "listener" and "position". The adapter reads this
	  * list directly, so its order is the display order.
	  */
	 final ArrayList<Map> mSettings = new ArrayList<Map>();

	private FacebookSessionManager facebookSessionManager;

	private TwitterSessionManager twitterSessionManager;

	private Session session;

	protected RecipeItem recipe = null;

	private boolean resultFromFacebook = false;

	private boolean isPaused;

	/**
	 * Passed to the Twitter auth URL request. It is also compared with the Details scheme to hide
	 * the view-recipe entry.
	 */
	private String callingUrl = "";

	/**
	 * Kept so onPause can cancel a login task that is still running.
	 */
	private ShowTwitterLogin twitterLogin = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		session = Session.getSession();
		// Resets the Twitter share flag for each new menu. The Twitter entry sets it back to true.
		session.setSharedOnTwitter(false);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		if (intent.getExtras() != null) {
			recipe = (RecipeItem) intent.getExtras().getSerializable("recipe");
			this.callingUrl = intent.getExtras().getString("callbackUrl");

			// The favorite is matched by type id plus specific id. On a match the stored row id
			// and saved date are copied onto the passed recipe.
			FavoritesDao database = new FavoritesDao(this);

			RecipeItem databaseRecipe = database.getFavorite(recipe.getRecipeTypeId(), recipe.getRecipeTypeSpecificId());
			if (databaseRecipe != null) {
				recipe.setFavorite(true);
				recipe.setId(databaseRecipe.getId());
				recipe.setDateSavedFavorite(databaseRecipe.getDateSavedFavorite());
			}
		}
		
		boolean isFreeApp = Session.getSession().isFreeApp(this);
		
		twitterSessionManager = TwitterSessionManager.getInstance(isFreeApp);
		
		// The free and pro editions use different Facebook app ids and Twitter managers, chosen by
		// isFreeApp.
		String facebookAppId = "";
		if (isFreeApp) {
			facebookAppId = getString(R.string.facebook_appid);
		}
		else {
			facebookAppId = getString(R.string.facebook_appid_pro);
		}
		
		facebookSessionManager = FacebookSessionManager.getInstance(this, facebookAppId);

		boolean recipedetails = intent.getBooleanExtra("recipedetails", false);

		SettingsAdapter adapter = new SettingsAdapter(this);


		setListAdapter(adapter);
		setContentView(R.layout.recipe_contextual_menu);

		// Each edition has its own Details scheme, "Details" for free and "DetailsPro" for pro.
		String intentDetail = "Details://twitt";
		if (!isFreeApp) {
			intentDetail = "DetailsPro://twitt";
		}

		// The view-recipe entry (position 1) is added only when the menu was not opened from the
		// Twitter callback URL and the caller did not set recipedetails.
		if (!this.callingUrl.equalsIgnoreCase(intentDetail) && !recipedetails) {
			addItem(mSettings, getString(R.string.context_menu_view_recipe), "", 1, new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The action string names the details activity of the running edition. The
					// recipe is identified only by its type and specific ids.
					String action = "com.norvivia.spinner.pro.AD_RECIPE_DETAILS_ACTIVITY";
					if (session.isFreeApp(DefaultRecipeContextMenuListActivity.this)) {
						action = "com.norvivia.spinner.AD_RECIPE_DETAILS_ACTIVITY";
					}
					
					Intent recipeIntent = new Intent(action);
					recipeIntent.putExtra("typeId", recipe.getRecipeTypeId());
					recipeIntent.putExtra("specificId", recipe.getRecipeTypeSpecificId());
					startActivity(recipeIntent);
					finish();
				}
			});
		}
		// Positions 5, 6 and 7 place email, Facebook and Twitter after the optional view entry
		// once onResume sorts the list.
		addItem(mSettings, getString(R.string.context_menu_email_recipe), "", 5, new OnClickListener() {
			@Override
			public void onClick(View v) {
				startMailClient();
				finish();
			}
		});

		addItem(mSettings, getString(R.string.context_menu_share_on_facebook), "", 6, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks that the next onActivityResult belongs to the Facebook authorize flow, so
				// it is passed to authorizeCallback. The flag is reset by that result.
				resultFromFacebook = true;
				Log.v(TAG, "isSessionValid: " + facebookSessionManager.isSessionValid());
				if( facebookSessionManager.isSessionValid()) {
					postLinkOnFacebook();				
				}
				else {
					facebookSessionManager.getFacebook().authorize(DefaultRecipeContextMenuListActivity.this, new String[]{}, new LoginDialogListener());
				}
			}
		});

		addItem(mSettings, getString(R.string.context_menu_share_on_twitter), "", 7, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared flag and the selected recipe are stored in the session before posting
				// or logging in.
				session.setSharedOnTwitter(true);
				session.setSelectedRecipeItem(recipe);

				// For example, a title "Chili" with URL u gives the tweet "Chili u".
				final String tweet = recipe.getTitle() + " " + recipe.getDetailUrl();

				try {			
					if (twitterSessionManager.isLoggedIn()) {
						SendTwitterUpdate twitterUpdate = new SendTwitterUpdate(DefaultRecipeContextMenuListActivity.this);
						twitterUpdate.execute(tweet);
					} else {
						DefaultRecipeContextMenuListActivity.this.showTwitterLogin();
					}
				} catch (Exception e) {
					Log.e(TAG, "Exception: " + e.getMessage());
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the connection, server and generic error dialogs that ShowTwitterLogin requests
		// through showDialog.
		return CommonAlertHandler.createDialog(id, this );
	}

	private void showTwitterLogin() {
		this.twitterLogin = new ShowTwitterLogin(this);
		this.twitterLogin.execute();
	}


	@Override
	protected void onResume() {
		// Sorting happens before super.onResume, so the list is ordered by position before it
		// shows.
		Collections.sort(this.mSettings, new ItemsComparator());

		this.isPaused = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		this.isPaused = true;
		// Cancels a running login task so it cannot open the browser or show dialogs while the
		// activity is paused. Its onCancelled then dismisses the progress dialog.
		if(twitterLogin != null && !twitterLogin.isCancelled()) {
			twitterLogin.cancel(true);
		}

		super.onPause();
	}

	/**
	 * Appends one menu entry map. Positions only need to be comparable; duplicates are allowed,
	 * and the comparator treats them as equal.
	 */
	private void addItem(ArrayList<Map> data, String name, String description,
			Integer position, OnClickListener listener) {
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("title", name);
		temp.put("description", description);
		temp.put("listener", listener);
		temp.put("position", position);

		data.add(temp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The Facebook flag alone routes the result to authorizeCallback and then posts the link.
		// The flag is reset whenever data is present or the flag was set.
		if(data != null || resultFromFacebook) {
			if(resultFromFacebook) {

				facebookSessionManager.getFacebook().authorizeCallback(requestCode, resultCode, data);
				postLinkOnFacebook();
			}
			resultFromFacebook = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void postLinkOnFacebook(){
		// Nothing is shared when the recipe has no detail URL.
		if(recipe.getDetailUrl() != null){
			final Bundle parameters = new Bundle();
			final String link = recipe.getDetailUrl();
			final String message = recipe.getTitle();
			
			parameters.putString("link", link);
			parameters.putString("message", message);
			
			// The title and detail URL are passed straight to the session manager's shareRecipe.
			facebookSessionManager.shareRecipe(DefaultRecipeContextMenuListActivity.this, this, recipe.getTitle(), recipe.getDetailUrl());
		}
	}

	/**
	 * Lets subclasses add their own entries to mSettings. onResume sorts them among the rest by
	 * position.
	 */
	protected void addItem(String name, String description, Integer position,
			OnClickListener listener) {
		addItem(mSettings, name, description, position, listener);
	}

	private void startMailClient(){
		final String contentTemplate = session.isFreeApp(this) ? getString(R.string.email_free_template) : getString(R.string.email_pro_template);
		// A null URL becomes empty because String.format would otherwise put the text "null" into
		// the message.
		if(recipe.getDetailUrl() == null){
			recipe.setDetailUrl("");
		}

		String content = String.format(contentTemplate, recipe.getDetailUrl());
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);

		// The message/rfc822 type targets mail apps. An empty recipient array leaves the To field
		// blank, and the chooser lets the user pick a client.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
		emailIntent.putExtra(Intent.EXTRA_TEXT, content);

		startActivity(Intent.createChooser(emailIntent, "Email:"));
	}

	class GetRecipeDetailsAsyncTask extends AbstractGetRecipeDetailsAsyncTask  {		

		public GetRecipeDetailsAsyncTask(DinnerSpinnerService service) {
			super(service);
		}
		
		@Override
		protected void onPostExecute(ActionResponse<Recipe> response) {
			// Status 1 marks success. On success it builds the same edition-specific message as
			// startMailClient, but sends it through ACTION_SENDTO with a text/html type.
			if(response != null && response.getStatus() == 1){
				
				Recipe recipe = response.getResponseObject();
				if(recipe.getDetailUrl() == null){
					recipe.setDetailUrl("");
				}
				
				final String contentTemplate = session.isFreeApp(DefaultRecipeContextMenuListActivity.this) ? getString(R.string.email_free_template) : getString(R.string.email_pro_template);
				final String content = String.format(contentTemplate, recipe.getDetailUrl());
				final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setType("text/html");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
				emailIntent.putExtra(Intent.EXTRA_TEXT, content);
	
				startActivity(Intent.createChooser(emailIntent, "Email:"));
			}
			super.onPostExecute(response);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	class ShowTwitterLogin extends AsyncTask<Void, Void, ActionResponse<String>>{
		private ProgressDialog progressDialog;
		private WeakReference<Context> context;

		/**
		 * A weak reference keeps the task from holding the activity alive.
		 */
		public ShowTwitterLogin(Context context){
			this.context = new WeakReference<Context>(context);
		}

		@Override
		protected ActionResponse<String> doInBackground(Void... params) {
			// Runs off the main thread because getting the auth URL may involve a network request.
			// callingUrl is passed with it.
			return twitterSessionManager.getAuthUrl(callingUrl);
		}

		@Override
		protected void onPostExecute(ActionResponse<String> response) {
			if(!isCancelled()){

				// Status 1 opens the returned auth URL in a browser. Any other status shows a
				// dialog chosen by error code: cannot-connect goes to the connection dialog,
				// internal error to the server dialog, and any other code or a missing error to
				// the generic dialog.
				if(response.getStatus() == 1){
					String authUrl = response.getResponseObject();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)));
				} else {
					ErrorMessage error = response.getError();

					if(error != null){
						if (error.getCode().equals(String.valueOf(Constants.HTTP_CANNOT_CONNECT))){
							showDialog(Constants.DIALOG_CONNECTION);
						} else if (error.getCode().equals(String.valueOf(Constants.HTTP_INTERNAL_ERROR))){
							showDialog(Constants.DIALOG_SERVER_ERROR); 
						} else { 
							showDialog(Constants.DIALOG_ERROR);
						}						
					}
					else{
						showDialog(Constants.DIALOG_ERROR);
					}
				}
				// The progress dialog is closed here only on the uncancelled path; onCancelled
				// covers the other path.
				this.progressDialog.cancel();
			}
			
			super.onPostExecute(response);
		}

		@Override
		protected void onCancelled() {
			this.progressDialog.dismiss();
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// The dialog can be cancelled and has no fixed length while the auth URL is being
			// fetched.
			this.progressDialog = new ProgressDialog(this.context.get());
			String displayText = this.context.get().getResources().getString(R.string.progress_please_wait);
			this.progressDialog.setMessage(displayText);
			this.progressDialog.setIndeterminate(true);
			this.progressDialog.setCancelable(true);
			this.progressDialog.show();

			super.onPreExecute();
		}
	}

	class SendTwitterUpdate extends PostTwitterUpdate{

		public SendTwitterUpdate(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A 401 result starts the Twitter login again so the user can sign in and retry.
			if(result.intValue() == 401){
				showTwitterLogin();
			}
		}
	}

	class SettingsAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public SettingsAdapter(Context c) {
			this.mInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return mSettings.size();
		}

		@Override
		public Object getItem(int position) {
			return mSettings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// There are three view types, so the ListView only recycles a top, middle or bottom
			// row into the same slot type.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// For example, with four entries position 0 is the top (0), position 3 is the bottom
			// (1), and positions 1 and 2 are middle (2). With a single entry the top case wins.
			if (position == 0)
				return 0;
			else if (position == (mSettings.size() - 1))
				return 1;
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Map itemData = mSettings.get(position);
			ViewHolder holder;

			// A new row is inflated only when there is nothing to recycle. Its layout follows the
			// same rule as getItemViewType.
			if (convertView == null) {
				if (position == 0)
					convertView = this.mInflater.inflate(
							R.layout.recipe_context_menu_item_top,
							null);
				else if (position == (mSettings.size() - 1))
					convertView = this.mInflater.inflate(
							R.layout.recipe_context_menu_item_bottom,
							null);
				else {
					convertView = this.mInflater.inflate(
							R.layout.recipe_context_menu_item_middle,
							null);
				}

				// The holder caches the title and description views on the row tag, so recycled
				// rows skip findViewById.
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.title);
				holder.description = (TextView) convertView
						.findViewById(R.id.description);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.title.setText((String) itemData.get("title"));

			String value = (String) itemData.get("description");
			// A description that is null or only whitespace hides its view, so the row shows only
			// the title.
			if (value == null || value.trim().length() == 0) {
				holder.description.setVisibility(View.GONE);
			} else {
				holder.description.setVisibility(View.VISIBLE);
				holder.description.setText((String) itemData
						.get("description"));
			}

			// The whole row takes the entry's listener, so a tap anywhere on the row runs the
			// action.
			convertView.setOnClickListener((OnClickListener) itemData.get("listener"));

			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView description;
			OnClickListener listener;
		}
	}

	/**
	 * Forwards the outcome of the Facebook authorize dialog to SessionEvents. A cancel is reported
	 * as a login error.
	 */
	class LoginDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			Log.d(TAG, "LoginDialogListener onComplete()");
		}

		@Override
		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
			Log.d(TAG, "LoginDialogListener onFacebookError()");
		}

		@Override
		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
			Log.d(TAG, "LoginDialogListener onError()");
		}

		@Override
		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
			Log.d(TAG, "LoginDialogListener onCancel()");
		}
	}

	/**
	 * Orders menu maps by their Integer "position". Every entry needs a position, or the cast or
	 * compareTo fails.
	 */
	class ItemsComparator implements Comparator<Map>{

		@Override
		public int compare(Map object1, Map object2) {
			Integer pos1 = (Integer) object1.get("position");
			Integer pos2 = (Integer) object2.get("position");

			return pos1.compareTo(pos2);
		}
	}
}

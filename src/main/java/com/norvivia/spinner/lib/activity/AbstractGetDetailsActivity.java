/*
 * Waits four seconds after creation, then reads ids from the launching intent and starts a
 * background request for one recipe's details. The lifecycle methods coordinate through isPaused,
 * delayElapsed and getDetailsTask. Pausing cancels an unfinished request, and resuming after the
 * delay starts a new one when no task exists or the last one was cancelled. On success the recipe
 * opens the details screen of the free or pro build and this screen finishes. On failure a dialog
 * chosen from the error code is shown through onCreateDialog.
 */
package com.norvivia.spinner.lib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.activity.async.AbstractGetRecipeDetailsAsyncTask;
import com.norvivia.spinner.lib.activity.async.GetRecipeDetailsParams;
import com.norvivia.spinner.lib.api.DinnerSpinnerService;
import com.norvivia.spinner.lib.api.DinnerSpinnerServiceFactory;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.ErrorMessage;
import com.norvivia.spinner.lib.bean.Recipe;
import com.norvivia.spinner.lib.util.CommonAlertHandler;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;

import java.util.List;

public abstract class AbstractGetDetailsActivity extends Activity {

	private static final String TAG = AbstractGetDetailsActivity.class.getSimpleName();

	/**
	 * Created with the activity, so the delayed runnable runs on that same thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Latest request, null until the delay first fires and replaced on each restart.
	 */
	protected GetRecipeDetailsAsyncTask getDetailsTask;
	protected boolean isPaused;
	/**
	 * Set once the delay has run, so onResume restarts the request only after the first attempt
	 * was due.
	 */
	private boolean delayElapsed;

	/**
	 * Builds the request and starts it; callNextActivity posts it with runOnUiThread, so execute
	 * is called on the UI thread as AsyncTask requires.
	 */
	protected Runnable getDetails = new Runnable() {
		@Override
		public void run() {

			Toast.makeText(getApplicationContext(), "a", Toast.LENGTH_SHORT);

	        List<ApplicationInfo> pkgAppsList = getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
	        
	        Log.d("DETAILS", "PARAMS DETAIL:: List " + pkgAppsList.size());
	        
	        for (ApplicationInfo pi : pkgAppsList) {
		        Log.d("DETAILS", "PARAMS DETAIL:: Manager" + pi.loadLabel(getApplicationContext().getPackageManager()));

	        	if (pi.loadLabel(getApplicationContext().getPackageManager()) != null) {
		        	Log.d("ApplicationInfo", pi.loadLabel(getApplicationContext().getPackageManager()).toString()); 
		        }
	        }
	        
			// Extras missing from the intent default to 0.
			int recipeTypeId = getIntent().getIntExtra("typeId", 0);
			int recipeTypeSpecificId = getIntent().getIntExtra("specificId", 0);
			int userId = getIntent().getIntExtra("userid", 0);
			int servings = getIntent().getIntExtra("servings", 0);
			
			GetRecipeDetailsParams currentParams = new GetRecipeDetailsParams();
			DinnerSpinnerService service = DinnerSpinnerServiceFactory.getInstance(AbstractGetDetailsActivity.this);
			getDetailsTask = new GetRecipeDetailsAsyncTask(service);
			
			currentParams.userId = userId;
			currentParams.recipeTypeId = recipeTypeId;
			currentParams.recipeTypeSpecificId = recipeTypeSpecificId;
			currentParams.servings = servings;
			// The value comes from the package-name check in Session, so free and pro builds send
			// different values.
			currentParams.isFree = Session.getSession().isFreeApp(AbstractGetDetailsActivity.this);
			
			getDetailsTask.execute(currentParams);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ConnectionStatusUtil.initialize(this);

		// The four-second delay runs from creation. callNextActivity checks isPaused, so a screen
		// paused when the delay ends starts the fetch on resume instead.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				delayElapsed = true;
				callNextActivity();
			}
		}, 4000);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return CommonAlertHandler.createDialog(id, this);
	}

	/**
	 * Runs getDetails only while in the foreground; when paused it does nothing and leaves
	 * onResume to start the request once delayElapsed is set.
	 */
	protected void callNextActivity() {
		if (!isPaused) {
			runOnUiThread(getDetails);
		}
	}

	@Override
	protected void onResume() {
		// Cleared before the resume check so callNextActivity does not skip the run.
		isPaused = false;

		super.onResume();

		// Example: if the delay fired while paused, getDetailsTask is still null and resume starts
		// the fetch; a task cancelled in onPause also gets replaced, while a running or finished
		// task is left alone.
		if (delayElapsed && (getDetailsTask == null || getDetailsTask.isCancelled())) {
			callNextActivity();
		}
	}

	@Override
	protected void onPause() {
		isPaused = true;

		mHandler.removeCallbacks(getDetails);

		// Cancels only a task that is still pending or running; its cancelled flag is what lets
		// onResume start a fresh one.
		if (getDetailsTask != null && !getDetailsTask.isCancelled()
				&& getDetailsTask.getStatus() != AsyncTask.Status.FINISHED) {
			getDetailsTask.cancel(true);
		}

		super.onPause();
	}

	/**
	 * Turns the service result into navigation or an error dialog; the request itself runs in the
	 * shared parent class.
	 */
	class GetRecipeDetailsAsyncTask extends AbstractGetRecipeDetailsAsyncTask {

		public GetRecipeDetailsAsyncTask(DinnerSpinnerService service) {
			super(service);
		}

		@Override
		protected void onPostExecute(ActionResponse<Recipe> result) {

			if (!isCancelled()) {

				if (result != null) {
					// Status 1 is handled as success; any other status falls to the error branch.
					if(result.getStatus() == 1) {
						final Recipe recipe = result.getResponseObject();
						
						// The details screen is reached by intent action, picked from the package
						// so each build opens its own screen.
						String action = "com.norvivia.spinner.pro.SPINNER_RECIPE_DETAILS";
						
						if (Session.getSession().isFreeApp(AbstractGetDetailsActivity.this)) {
							action = "com.norvivia.spinner.free.SPINNER_RECIPE_DETAILS";
						}
						
						Intent intent = new Intent(action);
						intent.putExtra("results", recipe);
						startActivity(intent);
						// Finishing removes this loading screen, so back navigation does not
						// return to it.
						AbstractGetDetailsActivity.this.finish();
					} else {
						ErrorMessage error = result.getError();
						if (error != null) {
							// The code is a string compared with the text form of the numeric
							// constants: cannot-connect shows the connection dialog,
							// internal-error the server dialog, and any other code or a missing
							// error shows the generic dialog.
							if(error.getCode().equals(String.valueOf(Constants.HTTP_CANNOT_CONNECT))) {
								showDialog(Constants.DIALOG_CONNECTION);
							} else if(error.getCode().equals(String.valueOf(Constants.HTTP_INTERNAL_ERROR))) {
								showDialog(Constants.DIALOG_SERVER_ERROR);
							} else {
								showDialog(Constants.DIALOG_ERROR);
							}
						} else {
							showDialog(Constants.DIALOG_ERROR);
						}
					}
				} else {
					// A null result only logs, so no dialog appears and the screen stays open.
					Log.e(TAG, "recipe detail is null");
				}
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

}

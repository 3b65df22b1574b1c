/*
 * Reads the chosen ingredient, preparation and dish from the launching intent, waits four seconds,
 * then starts a background recipe search built from them. Pausing cancels an unfinished search and
 * marks it interrupted, and resuming runs it again; searchInterrupted links these steps so that a
 * search due or running during a pause is not lost. On success it starts the activity named by
 * nextAction with the ids and the result list. On failure it shows a dialog chosen from the error
 * code.
 */
package com.norvivia.spinner.lib.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.activity.async.AbstractGetRecipesAsyncTask;
import com.norvivia.spinner.lib.activity.async.GetRecipeParams;
import com.norvivia.spinner.lib.api.DinnerSpinnerService;
import com.norvivia.spinner.lib.api.DinnerSpinnerServiceFactory;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.Dish;
import com.norvivia.spinner.lib.bean.ErrorMessage;
import com.norvivia.spinner.lib.bean.Ingredient;
import com.norvivia.spinner.lib.bean.Preparation;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.FavoritesDao;
import com.norvivia.spinner.lib.util.CommonAlertHandler;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;
import com.omniture.AppMeasurement;

import java.util.ArrayList;
import java.util.List;

public class AbstractLoadingResultsActivity extends Activity {

	private static final String TAG = AbstractLoadingResultsActivity.class.getSimpleName();
	
	private Handler mHandler = new Handler();
	
	/**
	 * True when a search was due or still running during a pause; onResume clears it and runs the
	 * search once.
	 */
	private boolean searchInterrupted;
	
	protected GetRecipesAsyncTask getRecipesTask;
	protected Session session;
	protected FavoritesDao dao;
	protected Ingredient ingredient;
	protected Preparation preparation;
	protected Dish dish;
	protected boolean isPaused;
	/**
	 * Intent action of the results screen, read only when a search succeeds.
	 */
	protected String nextAction;
	protected AppMeasurement omnitureTracking;
	
	protected Runnable getRecipes = new Runnable() {
        @Override
        public void run() {
    		GetRecipeParams currentParams = new GetRecipeParams();
    		
    		// the special preparation value 257 is sent as an attribute with no time limit
    		if (preparation.getMinutes() == Constants.SLOW_COOKER_MINUTES) {
				// Example: dish 3 and ingredient 5 with the slow-cooker minutes give {3, 5,
				// SLOW_COOKER_MINUTES} and maxMinutes 0, while 30 minutes gives {3, 5} and
				// maxMinutes 30.
				int[] attributes = { dish.getId(), ingredient.getId(), Constants.SLOW_COOKER_MINUTES };
				currentParams.attributes = attributes;
				currentParams.maxMinutes = 0;
			} else {
				int[] attributes = { dish.getId(), ingredient.getId() };
				currentParams.attributes = attributes;
				currentParams.maxMinutes = preparation.getMinutes();
			}
			currentParams.freeApp = session.isFreeApp(AbstractLoadingResultsActivity.this);
			
			DinnerSpinnerService service = DinnerSpinnerServiceFactory.getInstance(AbstractLoadingResultsActivity.this);
			// A new task is built on each run because an AsyncTask can execute only once.
			getRecipesTask = new GetRecipesAsyncTask(service, dao);
			getRecipesTask.execute(currentParams);
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ConnectionStatusUtil.initialize(this);
		
		session = Session.getSession();
		dao = new FavoritesDao(this);
		// Each extra holds a serialized bean cast to its type here; getRecipes reads all three.
		ingredient = (Ingredient) getIntent().getSerializableExtra("ingredientId");
		preparation = (Preparation) getIntent().getSerializableExtra("readyToId");
		dish = (Dish) getIntent().getSerializableExtra("dishId");
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				callNextActivity();
			}
		}, 4000);
	}
	
	/**
	 * When paused, the run is deferred by setting searchInterrupted instead of running it.
	 */
	protected void callNextActivity() {
		if (!isPaused) {
			runOnUiThread(getRecipes);
		} else {
			searchInterrupted = true;
		}
	}
	
	@Override
	protected void onResume() {
		isPaused = false;
		
		super.onResume();
		
		if (searchInterrupted) {
			searchInterrupted = false;
			runOnUiThread(getRecipes);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops the DAO reference as the activity is destroyed.
		dao = null;
		
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause()");
		isPaused = true;
		
		mHandler.removeCallbacks(getRecipes);
		
		// Only an unfinished task sets searchInterrupted, so a completed search is not repeated on
		// resume; the task is cancelled either way.
		if (getRecipesTask != null && !getRecipesTask.isCancelled()) {
			Log.d(TAG, "cancelling task");
			if (getRecipesTask.getStatus() != AsyncTask.Status.FINISHED) {
				searchInterrupted = true;
			}
			getRecipesTask.cancel(true);
		}
		
		// Cleared so that the next run creates a fresh task.
		getRecipesTask = null;
		
		super.onPause();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return CommonAlertHandler.createDialog(id, this);
	}

	class GetRecipesAsyncTask extends AbstractGetRecipesAsyncTask {

		public GetRecipesAsyncTask(DinnerSpinnerService service, FavoritesDao dao) {
			super(service, dao);
		}

		@Override
		protected void onPostExecute(ActionResponse<List<RecipeItem>> result) {
			// The parent's handling runs first, before the cancelled check.
			super.onPostExecute(result);
			
			if (!isCancelled()) {
				// Status 1 is success; the list goes out as an ArrayList extra, so the response
				// object must be an ArrayList at runtime or the cast fails.
				if(result.getStatus() == 1) {
					Intent intent = new Intent(nextAction);
					intent.putExtra("dishId", dish.getId());
					intent.putExtra("ingredientId", ingredient.getId());
					// This extra carries the minutes value, not the bean itself.
					intent.putExtra("readyToId", preparation.getMinutes());
					intent.putExtra("results", (ArrayList<RecipeItem>) result.getResponseObject());
					startActivity(intent);
				} else {
					ErrorMessage error = result.getError();
					Log.e(TAG, "error: " + error);
					if (error != null) {
						// Same mapping as the details screen: cannot-connect, internal-error, or
						// the generic dialog for anything else.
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
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
	
}

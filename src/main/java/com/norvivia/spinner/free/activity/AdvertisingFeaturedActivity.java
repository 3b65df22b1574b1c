/*
 * Shows a full-screen ad on a loading screen for four seconds, then asks the service for the
 * current featured version. If that version equals the one stored under "featuredversion", the
 * cached recipes are read from FeaturedDao. Otherwise the featured list and each recipe are
 * downloaded, the cache is replaced and the version is stored. Either path ends by starting the
 * featured activity with the list. Each task starts the next from onPostExecute on the UI thread.
 * The isPaused flag, shared with background work, stops the chain on pause, and featuredShown
 * prevents it from restarting after the list has been shown.
 */
package com.norvivia.spinner.free.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.api.DinnerSpinnerService;
import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.api.DinnerSpinnerServiceFactory;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.ErrorMessage;
import com.norvivia.spinner.lib.bean.FeaturedRecipeItem;
import com.norvivia.spinner.lib.bean.Recipe;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.FeaturedDao;
import com.norvivia.spinner.lib.util.CommonAlertHandler;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;

import java.util.ArrayList;
import java.util.List;

public class AdvertisingFeaturedActivity extends Activity {

    private static final String TAG = AdvertisingFeaturedActivity.class
            .getSimpleName();
    /**
     * One reference is kept per task kind so onPause can cancel whichever task is running. Only
     * the most recently started task of each kind is held.
     */
    private GetFeaturedVersionTask getFeaturedVersionTask;
    private GetFeaturedRecipesTask getFeaturedRecipesTask;
    private SaveFeaturedTask saveFeaturedRecipesTask;
    private GetInternalFeaturedTask getInternalFeaturedTask;

    private FeaturedDao dao;
    /**
     * This is created with the activity on the UI thread, so posted runnables run on the UI
     * thread. It carries only the four-second delay.
     */
    private Handler mHandler = new Handler();
    /**
     * This flag is volatile because the download loop in GetFeaturedRecipesTask reads it on a
     * background thread while the UI thread writes it.
     */
    protected volatile boolean isPaused;
    /**
     * Once this is set, a later resume does not start the version check again.
     */
    private boolean featuredShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loader);

        ConnectionStatusUtil.initialize(this);
        
        dao = new FeaturedDao(this);
 		
		GoogleAdView ad = (GoogleAdView)findViewById(R.id.adview);
		
		DoubleClickSpec doubleClickSpec = new DoubleClickSpec(getString(R.string.doubleclick_long_featured_loading));
		doubleClickSpec.setSizeProfile(DoubleClickSpec.SizeProfile.XL);
		doubleClickSpec.setCustomSize(320, 480);
		ad.showAds(doubleClickSpec);
		
		// After 4000 ms the chain starts, unless the activity was paused first. onPause also
		// removes this callback.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isPaused) {
					callNextActivity();
				}
			}
		}, 4000);
		
		Button spoon = (Button)findViewById(R.id.SpoonLogo);
		spoon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentSpinner = new Intent(
						"com.norvivia.spinner.free.SPINNER");
					startActivity(intentSpinner);
			}
		});
    }

    @Override
	protected void onResume() {
    	// The first resume finds wasPaused false and leaves the start to the delayed runnable. A
    	// resume after a pause restarts from the version check, because onPause cancelled every
    	// task, unless the featured screen was already opened. isPaused is cleared before the call
    	// because callNextActivity checks it.
    	boolean wasPaused = isPaused;
    	isPaused = false;
    	if (wasPaused && !featuredShown) {
    		callNextActivity();
    	}
		super.onResume();
	}
    
	@Override
	public boolean onSearchRequested() {
		Intent intentSearch = new Intent(
				"com.norvivia.spinner.SEARCH");
		startActivity(intentSearch);
		return false;
	}
    
    @Override
    protected void onPause() {
    	isPaused = true;
    	// Passing null removes every pending runnable, including the four-second start.
    	mHandler.removeCallbacksAndMessages(null);
		if (getFeaturedVersionTask != null && !getFeaturedVersionTask.isCancelled())
			getFeaturedVersionTask.cancel(true);
		if (getFeaturedRecipesTask != null && !getFeaturedRecipesTask.isCancelled())
			getFeaturedRecipesTask.cancel(true);
		if (getFeaturedRecipesTask != null && !getFeaturedRecipesTask.isCancelled())
			getFeaturedRecipesTask.cancel(true);
		if (saveFeaturedRecipesTask != null && !saveFeaturedRecipesTask.isCancelled())
			saveFeaturedRecipesTask.cancel(true);
		if (getInternalFeaturedTask != null && !getInternalFeaturedTask.isCancelled())
			getInternalFeaturedTask.cancel(true);
		
		getFeaturedVersionTask = null;
		getFeaturedRecipesTask = null;
		getFeaturedRecipesTask = null;
		saveFeaturedRecipesTask = null;
		getInternalFeaturedTask = null;
    	
    	super.onPause();
    }

    /**
     * A new task is built on each run, because an AsyncTask instance can be executed only once.
     */
    private Runnable checkFeaturedVersion = new Runnable() {

        public void run() {
        	getFeaturedVersionTask = new GetFeaturedVersionTask();
            getFeaturedVersionTask.execute();
        }
    };

    /**
     * runOnUiThread runs the runnable at once when the caller is already on the UI thread and
     * posts it otherwise, so the task is always started from the UI thread.
     */
    protected void callNextActivity() {
        if (!isPaused) {
        	runOnUiThread(checkFeaturedVersion);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog ids passed to showDialog by the tasks below are turned into dialogs by
        // CommonAlertHandler.
        return CommonAlertHandler.createDialog(id, this);
    }

    class GetFeaturedVersionTask extends AsyncTask<Void, Void, ActionResponse<String>> {

        @Override
        protected ActionResponse<String> doInBackground(Void... params) {
            // If the service throws, this fresh response is returned with status 2 and an error
            // built from the exception's code and message.
            ActionResponse<String> response = new ActionResponse<String>();
            try {
                DinnerSpinnerService service = DinnerSpinnerServiceFactory
                        .getInstance(AdvertisingFeaturedActivity.this);
                response = service.getFeaturedVersion();
            } catch (DinnerSpinnerServiceException ex) {
                Log.e(TAG, "GetFeaturedVersionTask DinnerSpinnerServiceException: "
                                + ex.getMessage());
                ErrorMessage errorMessage = new ErrorMessage(ex.getErrorCode(), ex
                        .getMessage());
                response.setStatus(2);
                response.setError(errorMessage);
            }

            return response;
        }

        @Override
        protected void onPostExecute(ActionResponse<String> result) {
            // Status 1 means success. A cannot-connect code shows the connection dialog, an
            // internal-error code shows the server-error dialog, and any other code or a missing
            // error shows the generic error dialog.
            if (result.getStatus() == 1) {
                String version = (String) result.getResponseObject();
                if (isSameVersion(version)) {
                    getInternalFeatured(version);
                } else {
                    downloadFeaturedRecipes(version);
                }
            } else {
                ErrorMessage error = result.getError();
                Log.d(TAG, "error: " + error);
                if (error != null) {
                    if (error.getCode().equals(
                            String.valueOf(Constants.HTTP_CANNOT_CONNECT))) {
                        showDialog(Constants.DIALOG_CONNECTION);
                    } else if (error.getCode().equals(
                            String.valueOf(Constants.HTTP_INTERNAL_ERROR))) {
                        showDialog(Constants.DIALOG_SERVER_ERROR);
                    } else {
                        showDialog(Constants.DIALOG_ERROR);
                    }
                } else {
                    showDialog(Constants.DIALOG_ERROR);
                }
            }
            super.onPostExecute(result);
        }

    }

    /**
     * The result is false when no version has been stored or the stored one differs. For example,
     * stored "7" against server "8" gives false, which leads to a download.
     */
    private boolean isSameVersion(String version) {
        boolean sameVersion = true;
        SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!userPreferences.contains("featuredversion")) {
            sameVersion = false;
        } else {
            String currentVersion = userPreferences.getString("featuredversion", "");
            if (!version.equals(currentVersion)) {
                sameVersion = false;
            }
        }

        return sameVersion;
    }

    private void downloadFeaturedRecipes(String version) {
        getFeaturedRecipesTask = new GetFeaturedRecipesTask(version);
        getFeaturedRecipesTask.execute();
    }

    /**
     * The flag is set before the activity starts so onResume will not repeat the chain. The cast
     * needs an ArrayList, which is what GetFeaturedRecipesTask builds and SaveFeaturedTask passes
     * through unchanged.
     */
    private void showFeatured(List<RecipeItem> featuredList) {
        featuredShown = true;
        Intent i = new Intent();
        i.setAction("com.norvivia.spinner.FEATURED_ACTIVITY");
        i.putExtra("featured", (ArrayList<RecipeItem>) featuredList);
        startActivity(i);
    }

    private void saveFeatured(List<RecipeItem> featured, String version) {
        saveFeaturedRecipesTask = new SaveFeaturedTask(version);
        saveFeaturedRecipesTask.execute(featured);
    }

    /**
     * This is the cached path. The version is passed along so that an empty cache can fall back to
     * downloading that same version.
     */
    private void getInternalFeatured(String version) {
        getInternalFeaturedTask = new GetInternalFeaturedTask(version);
        getInternalFeaturedTask.execute();
    }

    /**
     * The version travels with the task so that it is recorded only after the downloaded list has
     * been saved.
     */
    class GetFeaturedRecipesTask extends
            AsyncTask<Void, Void, ActionResponse<List<RecipeItem>>> {
        private String version = "";

        public GetFeaturedRecipesTask(String version) {
            this.version = version;
        }

        @Override
        protected ActionResponse<List<RecipeItem>> doInBackground(Void... params) {
            ActionResponse<List<RecipeItem>> response = new ActionResponse<List<RecipeItem>>();
            // The response starts as a failure and becomes status 1 only after every listed item
            // has been fetched.
            response.setStatus(2);
            List<RecipeItem> featuredRecipes = new ArrayList<RecipeItem>();
            DinnerSpinnerService service = DinnerSpinnerServiceFactory
                    .getInstance(AdvertisingFeaturedActivity.this);
            try {
                ActionResponse<List<FeaturedRecipeItem>> featuredResponse = service
                        .getFeaturedRecipes();
                boolean broken = false;
                if (featuredResponse.getStatus() == 1) {
                    List<FeaturedRecipeItem> featuredItems = featuredResponse
                            .getResponseObject();
                    int i = 0;
                    // Recipes are fetched one call per item, in order. The first failed fetch, or
                    // a pause noticed between calls, discards the partial list. For example, with
                    // five items and a failure on the third, the status is 2 with no error set, so
                    // dialog id 3 is shown.
                    for (FeaturedRecipeItem featured : featuredItems) {
                        ActionResponse<Recipe> recipeResponse = service
                                .getFeaturedRecipe(featured.getUrl());
                        if (!isPaused) {
                            if (recipeResponse.getStatus() == 1) {
                                Recipe recipe = recipeResponse.getResponseObject();
                                // The type ids come from the featured entry, not from the fetched
                                // recipe.
                                recipe.setRecipeTypeId(featured.getRecipeTypeId());
                                recipe.setRecipeTypeSpecificId(featured.getRecipeSpecificTypeId());
                                RecipeItem recipeItem = new RecipeItem(recipe);
                                featuredRecipes.add(recipeItem);
                                i++;
                            } else {
                                broken = true;
                                break;
                            }
                        } else {
                            broken = true;
                            break;
                        }
                    }
                } else {
                    broken = true;
                }
                if (!broken) {
                    response.setResponseObject(featuredRecipes);
                    response.setStatus(1);
                } else {
                    response.setStatus(2);
                }
            } catch (DinnerSpinnerServiceException ex) {
                Log.e(TAG, "GetFeaturedRecipesTask DinnerSpinnerServiceException: "
                                + ex.getMessage());
                ErrorMessage errorMessage = new ErrorMessage(ex.getErrorCode(), ex
                        .getMessage());
                response.setStatus(2);
                response.setError(errorMessage);
            }
            return response;
        }

        @Override
        protected void onPostExecute(ActionResponse<List<RecipeItem>> result) {
            // On failure, a cannot-connect code shows the connection dialog. Every other failure,
            // with or without an error, shows dialog id 3.
            if (result.getStatus() == 1) {
                saveFeatured(result.getResponseObject(), version);
            } else {
                ErrorMessage error = result.getError();
                if (error != null) {
                    Log.d(TAG, "error: " + error);
                    if (error.getCode().equals(String.valueOf(Constants.HTTP_CANNOT_CONNECT))) {
                        showDialog(Constants.DIALOG_CONNECTION);
                    } else {
                        showDialog(3);
                    }
                } else {
                    showDialog(3);
                }
            }
            super.onPostExecute(result);
        }
    }

    class SaveFeaturedTask extends AsyncTask<List<RecipeItem>, Void, List<RecipeItem>> {
        private String version = "";
        private boolean saveFailed;

        public SaveFeaturedTask(String version) {
            this.version = version;
        }

        @Override
        protected List<RecipeItem> doInBackground(List<RecipeItem>... params) {
            // Only the first argument is used; saveFeatured always passes exactly one list.
            List<RecipeItem> recipes = params[0];
            try {
                // Old rows are removed before the new ones are saved. A failure partway is
                // logged, and the list is still returned and shown but not recorded under the new
                // version.
                dao.deleteFeatured();
                for (RecipeItem recipeItem : recipes) {
                    dao.save(recipeItem);
                }
            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage());
                saveFailed = true;
            }
            return recipes;
        }

        @Override
        protected void onPostExecute(List<RecipeItem> result) {
            SharedPreferences userPreferences = PreferenceManager
                    .getDefaultSharedPreferences(AdvertisingFeaturedActivity.this);
            SharedPreferences.Editor editor = userPreferences.edit();
            // The version is stored only after a full save. After a failed save the next run sees
            // a different version and downloads again.
            if (!saveFailed) {
                editor.putString("featuredversion", version);
                editor.commit();
            }
            showFeatured(result);
            super.onPostExecute(result);
        }
    }

    class GetInternalFeaturedTask extends AsyncTask<Void, Void, List<RecipeItem>> {
        private String version = "";

        public GetInternalFeaturedTask(String version) {
            this.version = version;
        }

        @Override
        protected List<RecipeItem> doInBackground(Void... params) {
            // A read failure is logged, and the empty list is returned in its place.
            List<RecipeItem> recipes = new ArrayList<RecipeItem>();
            try {
                recipes = dao.getFeaturedRecipes();
            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage());
            }
            return recipes;
        }

        @Override
        protected void onPostExecute(List<RecipeItem> result) {
            // A null or empty cache falls back to downloading, even though the stored version
            // matched.
            if (result != null && !result.isEmpty()) {
                showFeatured(result);
            } else {
                downloadFeaturedRecipes(version);
            }
            super.onPostExecute(result);
        }
    }

}

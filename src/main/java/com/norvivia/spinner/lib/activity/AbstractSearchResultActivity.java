/*
 * Search-results list that keeps paging until the server returns a short page. init shows a filter
 * icon for each attribute in currentParams and shows the keyword. loadNextPage moves currentParams
 * to the next page and runs GetMoreRecipesAsyncTask. On success the task merges the recipes into
 * the adapter using the current sort comparator; on failure it maps the error code to a dialog.
 * keepOnAppending is shared between loadNextPage and the task and stops further requests once a
 * page comes back short.
 */
package com.norvivia.spinner.lib.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivia.spinner.R;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.activity.async.AbstractGetRecipesAsyncTask;
import com.norvivia.spinner.lib.activity.async.GetRecipeParams;
import com.norvivia.spinner.lib.api.DinnerSpinnerService;
import com.norvivia.spinner.lib.api.DinnerSpinnerServiceFactory;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.ErrorMessage;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.FavoritesDao;
import com.norvivia.spinner.lib.util.CommonAlertHandler;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;
import com.omniture.AppMeasurement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSearchResultActivity extends
        AbstractRecipeListActivity {

	protected static final String TAG = AbstractSearchResultActivity.class
            .getSimpleName();
    
    /**
     * Maps attribute ids to their filter icons. init expects an entry for every id in
     * currentParams.attributes.
     */
    protected Map<Integer, ImageView> filterViews = new HashMap<Integer, ImageView>();
    protected AppMeasurement omnitureTracking;
    protected TextView keywordsTextView;
    /**
     * Turned off by the task when a page has fewer items than the page size. After that,
     * onLastPosition still loads ads but loadNextPage sends no more requests.
     */
    protected boolean keepOnAppending = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        //Check if it is online or offline
        ConnectionStatusUtil.initialize(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requires a non-null attributes array and filterViews populated for each of its ids. With no
     * attributes, no icon is shown.
     */
    protected void init() {
        int[] attributes = currentParams.attributes;

        for (int i : attributes) {
            ImageView img = filterViews.get(i);
            img.setVisibility(View.VISIBLE);
        }
        
        int tt = attributes.length; 

        if (keywordsTextView != null)
            keywordsTextView.setText(currentParams.keyword);

    }

    /* 
     * This method will retrieve the next page of results.
     * Needs currentParams.
     * @see
     * com.norvivia.spinner.lib.activity.AbstractRecipeListActivity#loadNextPage
     * ()
     */
    @Override
    protected void loadNextPage() {

        if (keepOnAppending) {
            FavoritesDao fDao = new FavoritesDao(this);
            DinnerSpinnerService service = DinnerSpinnerServiceFactory
                    .getInstance(this);
            GetMoreRecipesAsyncTask task = new GetMoreRecipesAsyncTask(service,
                    fDao);       
            
            // The page number moves up before the request, so params opened at page 1 fetch page 2
            // on the first call. The free-app flag is read again for each request.
            currentParams.pageNumber++;
            currentParams.freeApp = session.isFreeApp(this);
            task.execute(currentParams);
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	return CommonAlertHandler.createDialog(id, this);
    }
    
    /**
     * AsyncTask in charge of retrieving the next page when the client reaches
     * the end of a page.
     */
    protected class GetMoreRecipesAsyncTask extends
            AbstractGetRecipesAsyncTask {

    	public GetMoreRecipesAsyncTask(DinnerSpinnerService service,FavoritesDao dao){
            super(service,dao);
        }

        @Override
        protected void onPostExecute(
                ActionResponse<List<RecipeItem>> result) {
            List<RecipeItem> searchResult = result.getResponseObject();

            // Status 1 is the success path. For example, with a page size of 20, a response of 12
            // recipes turns keepOnAppending off, while a response of 20 keeps it on.
            if (result.getStatus() == 1) {
                Log.d(TAG, "Adding more recipes: " + searchResult.size());
                if (searchResult.size() < currentParams.pageSize)
                    keepOnAppending = false;

                RecipeListAdapter mAdapter = (RecipeListAdapter) getListAdapter();
                // Appending with currentComparator keeps the merged list in the sort order the
                // user picked.
                mAdapter.addRecipes(AbstractSearchResultActivity.this, searchResult, currentComparator);
                isLoadingData = false;

            } else {
                ErrorMessage error = result.getError();

                // The error code is compared as a string with the two HTTP constants. Any other
                // non-null code shows no dialog, and a missing error object shows the generic
                // error dialog.
                if (error != null) {
                    if (error.getCode().equals(String.valueOf(Constants.HTTP_CANNOT_CONNECT))) {
                        showDialog(Constants.DIALOG_CONNECTION);
                    } else if (error.getCode().equals(
                            String.valueOf(Constants.HTTP_INTERNAL_ERROR))) {
                        showDialog(Constants.DIALOG_SERVER_ERROR);                        
                    }
                } else {
                    showDialog(Constants.DIALOG_ERROR);
                }
            }

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the fetch. It flags loading and shows a short "loading
            // more" toast.
            isLoadingData = true;
            Toast t = Toast.makeText(AbstractSearchResultActivity.this,
                    R.string.search_loading_more_results_message,
                    Toast.LENGTH_SHORT);
            t.show();
        }

    }
}

/*
 * Runs a paged recipe search in the background and, for the free app, marks results that are
 * already saved as favorites. doInBackground stores its argument in the params field and calls
 * getRecipes with the search criteria. On success it copies favorite flags and saved dates from
 * FavoritesDao onto the results, matching by recipe id. Failures become status 2, and a
 * DinnerSpinnerServiceException also gets an ErrorMessage carrying its error code. Subclasses
 * handle the returned response and can read params afterwards.
 */
package com.norvivia.spinner.lib.activity.async;

import android.os.AsyncTask;
import android.util.Log;

import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.api.DinnerSpinnerService;
import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.ErrorMessage;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.FavoritesDao;

import java.util.HashMap;
import java.util.List;

public abstract class AbstractGetRecipesAsyncTask extends AsyncTask<GetRecipeParams, Void, ActionResponse<List<RecipeItem>>>
{
	private static final String TAG = "GetRecipesAsyncTask";
	protected DinnerSpinnerService service;
	protected GetRecipeParams params;
    protected FavoritesDao dao;

    public AbstractGetRecipesAsyncTask(DinnerSpinnerService service, FavoritesDao dao)
	{
		this.dao = dao;
		this.service = service;

    }

    @Override
    protected ActionResponse<List<RecipeItem>> doInBackground(GetRecipeParams...parameters)
    {
    	// Kept in a protected field rather than a local so subclass code can see the request that
    	// produced the response.
    	params = parameters[0];
		ActionResponse<List<RecipeItem>> response = new ActionResponse<List<RecipeItem>>();
        try {
        	if(service==null)
        	{
        		// Only DinnerSpinnerServiceException is caught below, so these
        		// NullPointerExceptions escape doInBackground.
        		throw new NullPointerException("service is null when AbstractGetRecipesAsyncTask ");        		
        	}
        	if(params==null)
        	{
        		throw new NullPointerException("params null when AbstractGetRecipesAsyncTask ");
        	}
			// Get recipes
			response = service.getRecipes(
                    params.pageNumber,
                    params.pageSize,
                    params.keyword,
                    params.include,
                    params.exclude,
                    params.attributes,
                    params.maxMinutes,
                    params.mustHaveImageUrl);

			
			// Check if the service call was successful (1 = success)
			if(response.getStatus()==1)
			{
				Log.d(TAG, "Getting more recipes - Success response");
				//check if favorites exists
				List<RecipeItem> searchResult = response.getResponseObject();
                // Stays empty when freeApp is false, so in that case no result is marked as a
                // favorite.
                HashMap<Integer, RecipeItem> favs = new HashMap<Integer, RecipeItem>();

                //add all favs to a map
                if(params.freeApp)
                {
                    List<RecipeItem> favorites = dao.getFavorites();
                    for(RecipeItem favorite: favorites)
                    {
                        // Keyed by recipe id; if two favorites share an id, the later one in the
                        // list wins.
                        favs.put(favorite.getId(), favorite);
                    }
                }
				Log.d(TAG, "received recipes: " + searchResult.size());
                //see if the id of the searched item in available in a fav
                for(RecipeItem searched: searchResult)
                {
                    // Example: favorites with ids 5 and 9 and results with ids 3 and 5 mark only
                    // result 5, copying favorite 5's saved date onto it.
                    if(favs.containsKey(searched.getId()))
                    {
                        RecipeItem favorite = favs.get(searched.getId());
                        searched.setFavorite(true);
                        searched.setDateSavedFavorite(favorite.getDateSavedFavorite());
                    }
                } 	
			} else {
				// Error response from the service (2 = fail)
				Log.e(TAG, "Getting more recipes - FAIL response");
				Log.e(TAG, String.valueOf(response.getResponseType()));
				Log.e(TAG, "Exception getting more recipes ");
				// Any error object from the service is kept; only the status is forced to 2.
				response.setStatus(2);
			}

		} catch (DinnerSpinnerServiceException e) {
			// Misc http service exceptions unhandled specific exceptions
	        Log.e(TAG, "Exception getting more recipes - " + e.getMessage() + " code: " + e.getErrorCode(), e);
	        // error code -1 means the service could not be reached
	        if(e.getErrorCode().equals(Constants.HTTP_CANNOT_CONNECT))
	        {
	        	Log.e(TAG, "cannot connect");
	        	// The code comes from the constant rather than from the exception, so the
	        	// connect-failure case is always reported in one fixed form.
	        	ErrorMessage errorMessage = new ErrorMessage(String.valueOf(Constants.HTTP_CANNOT_CONNECT), "DinnerSpinnerServiceException");
				response.setStatus(2);
				response.setError(errorMessage);
	        }
	        else
	        {
	        	Log.e(TAG, "another error");
				ErrorMessage errorMessage = new ErrorMessage(e.getErrorCode(), "DinnerSpinnerServiceException");
				response.setStatus(2);
				response.setError(errorMessage);
	        }
		}

        return response;
    }

}

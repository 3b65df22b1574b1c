/*
 * Fetches one recipe's details on a background thread and gives every failure the same shape.
 * doInBackground picks the free call or the photo call from the isFree flag and logs the outcome.
 * On either a non-success status or a DinnerSpinnerServiceException it sets status 2 with a
 * generic error of code "-1". Subclasses consume the returned response.
 */
package com.norvivia.spinner.lib.activity.async;

import android.os.AsyncTask;
import android.util.Log;

import com.norvivia.spinner.lib.api.DinnerSpinnerService;
import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.ErrorMessage;
import com.norvivia.spinner.lib.bean.Recipe;

public abstract class AbstractGetRecipeDetailsAsyncTask extends AsyncTask<GetRecipeDetailsParams, Void, ActionResponse<Recipe>>
{
    private static final String TAG = AbstractGetRecipeDetailsAsyncTask.class.getSimpleName();
    DinnerSpinnerService service;

    public AbstractGetRecipeDetailsAsyncTask(DinnerSpinnerService service)
	{
		this.service = service;

    }

    @Override
    protected ActionResponse<Recipe> doInBackground(GetRecipeDetailsParams... parameters)
    {
    	GetRecipeDetailsParams params = parameters[0];
        // Fallback response: if the service call throws, this empty object is the one that gets
        // the error status and is returned.
        ActionResponse<Recipe> response = new ActionResponse<Recipe>();
        try {
            // Get recipe details
            if(params.isFree)	//free
            {
                response = service.getRecipeDetails(params.userId, params.recipeTypeId, params.recipeTypeSpecificId, params.servings);
            }
            else	//pro
            {
                response = service.getRecipeDetailsPhotos(params.userId, params.recipeTypeId, params.recipeTypeSpecificId, params.servings);
            }

            // Check if the service call was successful (1 = success)
            if (response.getStatus() == 1) {
                Log.d(TAG, "Getting recipe details - Success response");
				
			} else {
				// Error response from the service
				Log.e(TAG, "Getting recipe details - FAIL response");
				Log.e(TAG, String.valueOf(response.getResponseType()));
                if(response.getError() !=  null)
                {
                    Log.e(TAG, "Exception getting recipe details - " + response.getError().getDescription());
                }

				// Set http service exception as an error (2 = fail)
				ErrorMessage errorMessage = new ErrorMessage("-1", "DinnerSpinnerServiceException");
				response.setStatus(2);
				response.setError(errorMessage);
            }
        } catch (DinnerSpinnerServiceException e) {
        	
        	// Misc http service exceptions
        	Log.e(TAG, "Exception getting recipe details - " + e.getMessage(), e);
        	// Set http service exception as an error
			ErrorMessage errorMessage = new ErrorMessage("-1", "DinnerSpinnerServiceException");
			response.setStatus(2);
			response.setError(errorMessage);
        }

        // A status 1 response is returned exactly as the service produced it.
        return response;
    }
    
}

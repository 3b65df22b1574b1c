/*
 * Builds a context menu for one recipe with a single favorites entry. The entry removes the recipe
 * when it is already a favorite and adds it otherwise. A click starts a background task on the DAO
 * this activity creates, and each task's completion callback finishes the activity, so the menu
 * closes only after the database work is done.
 */
package com.norvivia.spinner.free.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.activity.DefaultRecipeContextMenuListActivity;
import com.norvivia.spinner.lib.activity.async.AbstractAddFavoriteAsyncTask;
import com.norvivia.spinner.lib.activity.async.AbstractRemoveFavoriteAsyncTask;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.FavoritesDao;

import java.util.ArrayList;
import java.util.List;

public class RecipeContextMenuActivity extends DefaultRecipeContextMenuListActivity{
	
    private FavoritesDao favoritesDao;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
		// Created after super.onCreate and before either listener is built, so whichever task runs
		// gets this one DAO instance.
		favoritesDao = new FavoritesDao(this);

        // recipe is read right after super.onCreate, so it must be filled in by the time the base
        // class's onCreate returns.
        if(recipe.isFavorite()) {
        	// The saved date is put into the localized format string, which becomes the entry's
        	// second line; the add entry passes null there instead.
        	String description = String.format(getString(R.string.context_menu_remove_from_favorites_added_date), recipe.getDateSavedFavorite());
        	addItem(getString(R.string.context_menu_remove_from_favorites), description, 2,
            new View.OnClickListener() {
                public void onClick(View v) {
                	RemoveFavoriteAsyncTask removeTask = new RemoveFavoriteAsyncTask(favoritesDao);
					// The remove task takes a list of ids as strings, so this recipe's numeric id
					// is converted and wrapped in a one-element list.
					List<String> internalIds = new ArrayList<String>();
					internalIds.add(String.valueOf(recipe.getId()));
 					removeTask.execute(internalIds);     
                }
            });
            
        } else {
        	addItem(getString(R.string.context_menu_add_to_favorites), null, 2,
            new View.OnClickListener() {
                public void onClick(View v) {
                	AddFavoriteAsyncTask task = new AddFavoriteAsyncTask(RecipeContextMenuActivity.this, favoritesDao);
					task.execute(recipe);  
                }
            });
        }

    }

	@Override
	public boolean onSearchRequested() {
		Intent intent = new Intent("com.norvivia.spinner.SEARCH");
		startActivity(intent);
		return false;
	}  
	
	/**
	 * Declared as an inner class so that onPostExecute can call setResult and finish on the
	 * enclosing activity.
	 */
	class AddFavoriteAsyncTask extends AbstractAddFavoriteAsyncTask {

		public AddFavoriteAsyncTask(Context context, FavoritesDao favoriteDao) {
			super(context, favoriteDao);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The result code is set before finish so the caller receives FAVORITE_ADDED; the
			// remove task sets no result code.
			setResult(Constants.FAVORITE_ADDED);
			finish();
	    	super.onPostExecute(result);
		}				
	}
	
	class RemoveFavoriteAsyncTask extends AbstractRemoveFavoriteAsyncTask {

		public RemoveFavoriteAsyncTask(FavoritesDao favoriteDao) {
			super(favoriteDao);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			finish();
		}		
	}
}

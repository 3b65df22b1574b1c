/*
 * Saves one recipe as a favorite off the UI thread: the constructor prepares the sound player and
 * a confirmation toast, doInBackground stores the first recipe through the DAO and plays a sound,
 * and onPostExecute shows the toast only when the save returned true.
 */
package com.norvivia.spinner.lib.activity.async;

import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.norvivia.spinner.R;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.FavoritesDao;
import com.norvivia.spinner.lib.util.SoundManager;

public abstract class AbstractAddFavoriteAsyncTask extends AsyncTask<RecipeItem, Void, Boolean>
{
	private final static String TAG = AbstractAddFavoriteAsyncTask.class.getSimpleName();
	private SoundManager soundManager;
	private FavoritesDao favoriteDao;
	private Toast addedToFavorites;

	public AbstractAddFavoriteAsyncTask(Context context,FavoritesDao favoriteDao)
	{
		soundManager = SoundManager.getInstance(context);
		this.favoriteDao = favoriteDao;
		// A duration of 0 is Toast.LENGTH_SHORT; the toast is built here so onPostExecute only has
		// to show it.
		addedToFavorites = Toast.makeText(context,R.string.favorites_added, 0);
	}

	@Override
	protected Boolean doInBackground(RecipeItem... params)
	{
		RecipeItem recipe = params[0];
		boolean saved = false;
		try
		{
			favoriteDao.save(recipe);
			saved = true;
			// Reached only after save returns normally, so the sound never plays for a failed
			// save.
			soundManager.playNow(SoundManager.SAVE_FAVORITE, 0);
		}
		catch (SQLException sqlEx)
		{
			saved = false;
			Log.e(TAG, "SQLException: " + sqlEx.getMessage());
		}
		catch (IllegalAccessException ex)
		{
			Log.e(TAG, "IllegalAccessException: " + ex.getMessage());
		}
		return saved;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Boolean result)
	{
		//UpdateUI
		if (result && addedToFavorites != null)
		{
			addedToFavorites.show();
		}

		super.onPostExecute(result);
	}
	
	
}

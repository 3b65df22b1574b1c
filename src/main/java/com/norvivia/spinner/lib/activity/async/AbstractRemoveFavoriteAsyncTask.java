/*
 * Deletes favorites by id in the background, using a DAO handed in by the caller.
 */
package com.norvivia.spinner.lib.activity.async;

import android.os.AsyncTask;

import com.norvivia.spinner.lib.data.FavoritesDao;

import java.util.List;

public abstract class AbstractRemoveFavoriteAsyncTask extends AsyncTask<List <String>, Void, Void>
{

	private FavoritesDao dao = null;

	public AbstractRemoveFavoriteAsyncTask(FavoritesDao favoriteDao)
	{
		dao = favoriteDao;

	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Void doInBackground(List<String>... passing)
	{
		List<String> internalIds = passing[0];

		for (String id : internalIds)
		{
			// Ids arrive as strings; a non-numeric one throws NumberFormatException and stops the
			// loop, leaving earlier deletions in place.
			int favId = Integer.parseInt(id);
			dao.deleteFavorite(favId);
		}
		return null;
	}
	
}

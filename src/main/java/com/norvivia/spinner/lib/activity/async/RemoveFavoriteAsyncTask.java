/*
 * Deletes favorites by id in the background, building its own FavoritesDao from the given context
 * instead of receiving one.
 */
package com.norvivia.spinner.lib.activity.async;

import android.content.Context;
import android.os.AsyncTask;

import com.norvivia.spinner.lib.data.FavoritesDao;

import java.util.List;

public class RemoveFavoriteAsyncTask extends AsyncTask<List <String>, Void, Void>
{

	private FavoritesDao dao = null;

	public RemoveFavoriteAsyncTask(Context context)
	{
		dao = new FavoritesDao(context);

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
			// A non-numeric id throws NumberFormatException and ends the loop; ids deleted before
			// it stay deleted.
			int favId = Integer.parseInt(id);
			dao.deleteFavorite(favId);
		}
		return null;
	}
	
}

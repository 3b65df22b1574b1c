package com.norvivia.spinner.free.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norvivia.spinner.free.api.ApiManager;
import com.norvivia.spinner.free.models.RecipeBoxAddRequestType;

import java.io.File;

import retrofit2.Response;

/**
 * Moves the favourites of the older app (its "spinner" database, table ds_favorite) into the
 * signed-in user's recipe box: each one the server takes is deleted from the old table, so the
 * recipe box screen, which polls that table, sees it empty when all are moved.
 */
public class ExtractFavoritesService extends IntentService {
	public static final String TAG = "ExtractFavoritesService";
	public static final String DB_PATH_FREE = "/data/data/com.norvivia.spinner.free/databases/";
	public static final String DB_NAME = "spinner";

	public ExtractFavoritesService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		File file = new File(DB_PATH_FREE + DB_NAME);
		if (!file.exists()) {
			return;
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		Cursor c = db.query("ds_favorite", new String[]{"id", "recipe_specific_id"}, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				int rowId = c.getInt(0);
				int recipeId = c.getInt(1);
				try {
					Response<?> response = ApiManager.Companion.shared(this).getService()
							.recipeBoxAdd(new RecipeBoxAddRequestType(recipeId, "recipes")).execute();
					if (response.isSuccessful()) {
						db.delete("ds_favorite", "id = ?", new String[]{String.valueOf(rowId)});
					}
				} catch (Exception e) {
					Log.e(TAG, "favorite " + recipeId + " not moved", e);
				}
			}
		} finally {
			c.close();
			db.close();
		}
	}
}

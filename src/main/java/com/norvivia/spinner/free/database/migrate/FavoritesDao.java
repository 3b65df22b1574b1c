/*
 * Reads and writes favourite recipes in the ds_favorite table using the base class's shared
 * database helper. save turns a RecipeItem into a row. The lookups map each row back through
 * buildFromCursor, which reads columns by position in FAVORITE_COLUMNS order and marks every
 * result as a favourite.
 */
package com.norvivia.spinner.free.database.migrate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;

public class FavoritesDao extends DinnerSpinnerDao {
	private final static String TABLE_NAME = "ds_favorite";
	
	private final static String ID = "id";
	private final static String RECIPE_TYPE_ID = "recipe_type_id";
	private final static String RECIPE_SPECIFIC_ID = "recipe_specific_id";
	private final static String DESCRIPTION = "description";
	private final static String READY_IN_TIME = "ready_in_time";
	private final static String IMAGE_URL = "image_url";
	private final static String RATING = "rating";
	private final static String REVIEWS = "reviews";
	private final static String DETAIL_URL = "url";
	private final static String USER = "user";
	private final static String DATE_SAVED = "date_saved";
	private final static String SERVINGS = "servings";
	
	/**
	 * Each query asks for these columns in this order, and buildFromCursor reads them by index, so
	 * reordering this array changes which field each index fills.
	 */
	private static final String[] FAVORITE_COLUMNS = 
		{ ID, RECIPE_TYPE_ID, RECIPE_SPECIFIC_ID, DESCRIPTION, READY_IN_TIME, IMAGE_URL, RATING, REVIEWS,
		  DETAIL_URL, USER, DATE_SAVED, SERVINGS };
		
	public FavoritesDao(Context ref) {
		super(ref);
	}
	
	/**
	 * Writes the item's type ids, title, ready time, image and detail URLs, always with servings
	 * 0, and returns the new row id; insertOrThrow throws SQLException if the insert fails.
	 */
	public long save(RecipeItem recipe) throws SQLException {
		long result;
		ContentValues values = new ContentValues();
		values.put(RECIPE_TYPE_ID, recipe.getRecipeTypeId());
		values.put(RECIPE_SPECIFIC_ID, recipe.getRecipeTypeSpecificId());
		values.put(DESCRIPTION, recipe.getTitle());		
		values.put(READY_IN_TIME, recipe.getReadyInTime());
		values.put(IMAGE_URL, recipe.getImageUrl());
		values.put(DETAIL_URL, recipe.getDetailUrl());
		values.put(SERVINGS, 0);
		
		// RECIPE_TYPE_ID is passed as the null-column hack used when values is empty.
		result = insert(TABLE_NAME, RECIPE_TYPE_ID, values);
		
		return result;
	}
	
	/**
	 * Looks up by row id; returns null when no row matches.
	 */
	public RecipeItem getFavorite(int id) throws SQLException {
		RecipeItem recipe = null;
		String whereClause = ID + "=?";
		String[] whereArgs = { String.valueOf(id) };

		Cursor cursor = getReadOnlyDatabase().query(TABLE_NAME, FAVORITE_COLUMNS, whereClause, whereArgs, null, null, null);
		if(cursor.getCount() > 0 && cursor.moveToFirst()) {
			recipe = buildFromCursor(cursor);
		}
		cursor.close();
		
		return recipe;
	}
	
	/**
	 * Looks up by the pair of type id and type-specific id; if several rows match, only the first
	 * is returned, and null if none does.
	 */
	public RecipeItem getFavorite(int recipeSourceId, int recipeSpecificId) throws SQLException {
		RecipeItem recipe = null;
		String whereClause = RECIPE_TYPE_ID + "=? AND " + RECIPE_SPECIFIC_ID + "=?";
		String[] whereArgs = { String.valueOf(recipeSourceId), String.valueOf(recipeSpecificId) };

		Cursor cursor = getReadOnlyDatabase().query(TABLE_NAME, FAVORITE_COLUMNS, whereClause, whereArgs, null, null, null);
		if(cursor.getCount() > 0 && cursor.moveToFirst()) {
			recipe = buildFromCursor(cursor);
		}
		cursor.close();
		
		return recipe;
	}
	
	public List<RecipeItem> getFavorites() throws SQLException {
		List<RecipeItem> recipes = new ArrayList<>();

		Cursor cursor = getReadOnlyDatabase().query(TABLE_NAME, FAVORITE_COLUMNS, null, null, null, null, null);
		// The cursor starts before the first row; each pass moves ahead and then reads. With 2
		// rows it reads row 0, sees it is not last, reads row 1, then stops. An empty table gives
		// an empty list.
		if(cursor.getCount() > 0) {
			do {
				cursor.moveToNext();
				recipes.add(buildFromCursor(cursor));
			}
			while(!cursor.isLast());
		}
		cursor.close();
		
		return recipes;
	}
	
	public void deleteFavorite(int id) throws SQLException {
		String whereClause = ID + " = ?";
		String whereArgs[] = { String.valueOf(id) };
		
		delete(TABLE_NAME, whereClause, whereArgs);
	}
	
	/**
	 * Indexes follow FAVORITE_COLUMNS: 0 id, 3 description into title, 8 url, 10 date_saved into
	 * dateSavedFavorite, 11 servings; columns 6, 7 and 9 are not read.
	 */
	private RecipeItem buildFromCursor(Cursor cursor) {
		RecipeItem recipe = new RecipeItem();
		recipe.setId(cursor.getInt(0));
		recipe.setRecipeTypeId(cursor.getInt(1));
		recipe.setRecipeTypeSpecificId(cursor.getInt(2));
		recipe.setTitle(cursor.getString(3));
		recipe.setReadyInTime(cursor.getString(4));
		recipe.setImageUrl(cursor.getString(5));
		recipe.setDetailUrl(cursor.getString(8));
		recipe.setDateSavedFavorite(cursor.getString(10));
		recipe.setServings(cursor.getInt(11));
		recipe.setFavorite(true);
		
		return recipe;
	}
	
}

/*
 * Stores featured recipes as rows of the ds_featured table and rebuilds them as RecipeItem
 * objects. save flattens a recipe, including its review figures and reviewer name, into one row.
 * The read methods query by internal id, by recipe type plus specific id, or for the whole table,
 * and each hands rows to buildFromCursor. That helper reads columns by position, so its indexes
 * depend on the order of FEATURED_COLUMNS.
 */
package com.norvivia.spinner.lib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norvivia.spinner.lib.bean.RecipeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for featured recipes.
 */
public class FeaturedDao extends DinnerSpinnerDao {
	private static final String TABLE_NAME = "ds_featured";
	private static final String ID = "id";
	private static final String RECIPE_TYPE_ID = "recipe_type_id";
	private static final String RECIPE_SPECIFIC_ID = "recipe_specific_id";
	private static final String TITLE = "title";
	private static final String DESCRIPTION = "description";
	private static final String READY_IN_TIME = "ready_in_time";
	private static final String IMAGE_URL = "image_url";
	private static final String RATING = "rating";
	private static final String REVIEWS = "reviews";
	private static final String DETAIL_URL = "url";
	private static final String USER = "user";
	private static final String SERVINGS = "servings";

	/**
	 * buildFromCursor reads columns by index 0 to 11 in exactly this order, so any reordering or
	 * insertion here must be matched there.
	 */
	private static final String[] FEATURED_COLUMNS = new String[] { ID, RECIPE_TYPE_ID, RECIPE_SPECIFIC_ID, TITLE, 
		DESCRIPTION, READY_IN_TIME, IMAGE_URL, RATING, REVIEWS, DETAIL_URL, USER, SERVINGS };

	public FeaturedDao(Context context) {
		super(context);
	}

	/**
	 * save() creates and saves a featured entry for a given recipe
	 * @param recipe
	 * @return long
	 * @throws SQLException
	 */
	public long save(RecipeItem recipe) throws SQLException {
		long returnValue = -1;
		ContentValues values = new ContentValues();

		values.put(RECIPE_TYPE_ID, recipe.getRecipeTypeId());
		values.put(RECIPE_SPECIFIC_ID, recipe.getRecipeTypeSpecificId());
		values.put(TITLE, recipe.getTitle());
		values.put(DESCRIPTION, recipe.getDescription());
		values.put(READY_IN_TIME, recipe.getReadyInTime());
		values.put(IMAGE_URL, recipe.getImageUrl());
		// getReview() and getReviewer() are dereferenced directly, so a recipe where either
		// returns null makes save throw NullPointerException before any insert.
		values.put(RATING, recipe.getReview().getAverageRating());
		values.put(REVIEWS, recipe.getReview().getRatingCount());
		values.put(DETAIL_URL, recipe.getDetailUrl());
		values.put(USER, recipe.getReviewer().getName());
		values.put(SERVINGS, recipe.getServings());

		// The returned value is whatever the inherited insert yields; -1 above is only the initial
		// value and is always overwritten.
		returnValue = this.insert(TABLE_NAME, RECIPE_TYPE_ID, values);

		return returnValue;
	}

	/**
	 * getFeatured(int internalId) returns a featured recipe by internal ID
	 * @param internalId
	 * @return RecipeItem
	 * @throws SQLException
	 */
	public RecipeItem getFeatured(int internalId) throws SQLException {
		RecipeItem result = null;
		SQLiteDatabase db = this.getReadOnlyDatabase();
		// The id is bound as a string argument rather than concatenated, e.g. internalId 7 becomes
		// the bound value "7".
		Cursor c = db.query(TABLE_NAME, FEATURED_COLUMNS , ID + "=?", new String[] { String.valueOf(internalId)  }, null, null, null);
		// With no matching row the method returns null, so callers must check for it.
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				result = buildFromCursor(c);
			}
		}
		c.close();
		return result;
	}

	/**
	 * getFeatured(int recipeTypeId, int recipeSpecificId) returns a featured recipe by recipe type/recipe specific id
	 * @param recipeTypeId
	 * @param recipeSpecificId
	 * @return RecipeItem
	 * @throws SQLException
	 */
	public RecipeItem getFeatured(int recipeTypeId, int recipeSpecificId) throws SQLException {
		RecipeItem result = null;
		SQLiteDatabase db = this.getReadOnlyDatabase();
		// Nothing enforces uniqueness of the type/specific pair, so if several rows match only the
		// first row the query returns is used.
		Cursor c = db.query(TABLE_NAME, FEATURED_COLUMNS , RECIPE_TYPE_ID + "=? AND " + RECIPE_SPECIFIC_ID + "=?", new String[] { String.valueOf(recipeTypeId), String.valueOf(recipeSpecificId)  }, null, null, null);
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				result = buildFromCursor(c);
			}
		}
		c.close();
		return result;
	}

	/**
	 * deleteFeatured() deletes all featured recipes
	 * @throws SQLException
	 */
	public void deleteFeatured() throws SQLException {
		// A null where clause removes every row in the table.
		this.delete(TABLE_NAME, null, null);
	}

	/**
	 * getFeaturedRecipes() returns all featured recipes
	 * @return List<RecipeItem>
	 * @throws SQLException
	 */
	public List<RecipeItem> getFeaturedRecipes() throws SQLException {
		List<RecipeItem> favorites = new ArrayList<RecipeItem>();
		RecipeItem recipe;
		SQLiteDatabase db = this.getReadOnlyDatabase();
		Cursor c = db.query(TABLE_NAME, FEATURED_COLUMNS, null, null, null, null, null);
		// The count check makes an empty table return an empty list; without it moveToNext would
		// leave the cursor past the end and buildFromCursor would fail.
		if (c.getCount() > 0) {
			do{
				// The cursor starts before the first row, so it must advance before each read; the
				// loop ends once the row just read is the last.
				c.moveToNext();
				recipe = buildFromCursor(c);
				favorites.add(recipe);
			}while(!c.isLast());
		}
		c.close();
		return favorites;
	}

	/**
	 * private method to build a RecipeItem object from cursor data
	 * @param c
	 * @return RecipeItem
	 */
	private RecipeItem buildFromCursor(Cursor c) {
		RecipeItem result = new RecipeItem();
		result.setId(c.getInt(0));
		result.setRecipeTypeId(c.getInt(1));
		result.setRecipeTypeSpecificId(c.getInt(2));
		result.setTitle(c.getString(3));
		result.setDescription(c.getString(4));
		result.setReadyInTime(c.getString(5));
		result.setImageUrl(c.getString(6));
		// A freshly constructed RecipeItem must already hold non-null review and reviewer objects,
		// since these setters are called on them directly.
		result.getReview().setAverageRating(c.getFloat(7));
		result.getReview().setRatingCount(c.getInt(8));
		result.setDetailUrl(c.getString(9));
		result.getReviewer().setName(c.getString(10));
		result.setServings(c.getInt(11));
		return result;
	}
}

package com.norvivia.spinner.lib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norvivia.spinner.widget.RssRecipe;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for widget recipes.
 */
public class WidgetDao extends DinnerSpinnerDao {
	private static final String TABLE_NAME = "ds_widgetrecipes";
	private static final String RECIPE_TYPE_ID = "recipe_type_id";
	private static final String RECIPE_SPECIFIC_ID = "recipe_specific_id";
	private static final String CATEGORY_ID = "category_id";
	private static final String RECIPE_TITLE = "title";
	private static final String DESCRIPTION = "description";
	private static final String IMAGE_URL = "image_url";

	/**
	 * buildFromCursor reads by position: 0 type id, 1 specific id, 2 category, 3 title, 4
	 * description, 5 image url. Reordering here must be matched there.
	 */
	private static final String[] RECIPE_COLUMNS = new String[] { RECIPE_TYPE_ID, RECIPE_SPECIFIC_ID, CATEGORY_ID, RECIPE_TITLE, DESCRIPTION, IMAGE_URL };

	public WidgetDao(Context context) {
		super(context);
	}

	/**
	 * save() creates and saves a rss recipe
	 * 
	 * @param recipe
	 * @return long
	 * @throws SQLException
	 */
	public long save(RssRecipe recipe) throws SQLException {
		long returnValue = -1;
		ContentValues values = new ContentValues();

		values.put(RECIPE_TYPE_ID, recipe.getRecipeTypeId());
		// The source id is stored under recipe_specific_id, the column getWidgetRecipe filters on.
		values.put(RECIPE_SPECIFIC_ID, recipe.getRecipeSourceId());
		// This stored category is what getWidgetRecipesForCategory matches against.
		values.put(CATEGORY_ID, recipe.getRecipeCategory());
		values.put(RECIPE_TITLE, recipe.getTitle());
		values.put(DESCRIPTION, recipe.getDescription());
		values.put(IMAGE_URL, recipe.getImageUrl());

		returnValue = this.insert(TABLE_NAME, "recipe_type_id", values);

		return returnValue;
	}

	/**
	 * getWidgetRecipes() returns all widget recipes
	 * 
	 * @return List<RssRecipe>
	 * @throws SQLException
	 */
	public List<RssRecipe> getWidgetRecipes() throws SQLException {
		List<RssRecipe> recipes = new ArrayList<RssRecipe>();
		RssRecipe recipe;
		SQLiteDatabase db = this.getReadOnlyDatabase();
		// No ORDER BY is given, so list order is whatever SQLite yields.
		Cursor c = db.query(TABLE_NAME, RECIPE_COLUMNS, null, null, null, null, null);
		if (c.getCount() > 0) {
			// The cursor starts before row 0, so each pass advances first and stops after the last
			// row. An empty table returns an empty list.
			do {
				c.moveToNext();
				recipe = buildFromCursor(c);
				recipes.add(recipe);
			} while (!c.isLast());
		}
		c.close();
		return recipes;
	}
	
	
	/**
	 * getWidgetRecipesForCategory(int categoryId) returns all widget recipes for a specified category
	 * 
	 * @param categoryId
	 * @return List<RssRecipe>
	 * @throws SQLException
	 */
	public List<RssRecipe> getWidgetRecipesForCategory(int categoryId) throws SQLException {
		List<RssRecipe> recipes = new ArrayList<RssRecipe>();
		RssRecipe recipe;
		SQLiteDatabase db = this.getReadOnlyDatabase();
		// The category is bound as a selection argument; an unknown category yields an empty list.
		Cursor c = db.query(TABLE_NAME, RECIPE_COLUMNS, "category_id=?", new String[] { String.valueOf(categoryId)  }, null, null, null);
		if (c.getCount() > 0) {
			do {
				c.moveToNext();
				recipe = buildFromCursor(c);
				recipes.add(recipe);
			} while (!c.isLast());
		}
		c.close();
		return recipes;
	}

	/**
	 * deleteRecipes() deletes all widget recipes
	 * 
	 * @throws SQLException
	 */
	public void deleteRecipes() throws SQLException {
		this.delete(TABLE_NAME, null, null);
	}

	/**
	 * getWidgetRecipe(int recipeTypeId, int recipeSpecificId) returns a widget recipe by recipe type and specific id
	 * 
	 * @param recipeTypeId
	 * @param recipeSpecificId
	 * @return RssRecipe
	 * @throws SQLException
	 */
	public RssRecipe getWidgetRecipe(int recipeTypeId, int recipeSpecificId) throws SQLException {
		RssRecipe result = null;
		SQLiteDatabase db = this.getReadOnlyDatabase();
		Cursor c = db.query(TABLE_NAME, RECIPE_COLUMNS, "recipe_type_id=? AND recipe_specific_id=?", new String[] { String.valueOf(recipeTypeId), String.valueOf(recipeSpecificId)  }, null, null, null);
		// Returns null when nothing matches; if the pair occurs more than once, only the first row
		// is built.
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				result = buildFromCursor(c);
			}
		}
		c.close();
		return result;
	}

	/**
	 * private method to build a RssRecipe object from cursor data
	 * 
	 * @param c
	 * @return RssRecipe
	 */
	private RssRecipe buildFromCursor(Cursor c) {
		RssRecipe result = new RssRecipe();
		result.setRecipeTypeId(c.getInt(0));
		result.setRecipeSourceId(c.getInt(1));
		result.setRecipeCategory(c.getInt(2));
		result.setTitle(c.getString(3));
		result.setDescription(c.getString(4));
		result.setImageUrl(c.getString(5));

		return result;
	}
}

package com.norvivia.spinner.lib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norvivia.spinner.lib.bean.RecipeItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes the ds_favorite table, mapping each row to and from a RecipeItem marked as a
 * favorite.
 */
public class FavoritesDao extends DinnerSpinnerDao {

    private static final String TABLE_NAME = "ds_favorite";

    // Table columns
    private static final String ID = "id";
    private static final String RECIPE_TYPE_ID = "recipe_type_id";
    private static final String RECIPE_SPECIFIC_ID = "recipe_specific_id";
    private static final String DESCRIPTION = "description";
    private static final String READY_IN_TIME = "ready_in_time";
    private static final String IMAGE_URL = "image_url";
    private static final String RATING = "rating";
    private static final String REVIEWS = "reviews";
    private static final String DETAIL_URL = "url";
    private static final String USER = "user";
    private static final String DATE_SAVED = "date_saved";
    private static final String SERVINGS = "servings";

    /**
     * Order must match the positional indexes in buildFromCursor, 0 = id through 11 = servings.
     * Reordering this array without changing that method shifts every field.
     */
    private static final String[] FAVORITE_COLUMNS = { ID, RECIPE_TYPE_ID, RECIPE_SPECIFIC_ID,
        DESCRIPTION, READY_IN_TIME, IMAGE_URL, RATING, REVIEWS, DETAIL_URL, USER, DATE_SAVED,
        SERVINGS };

    public FavoritesDao(Context context) {
        super(context);
    }

    /**
     * Saves this favorite, returning its internal ID's primary key.
     * 
     * @throws SQLException
     */
    public long save(RecipeItem recipe) throws SQLException {
        ContentValues values = new ContentValues();
        values.put(RECIPE_TYPE_ID, recipe.getRecipeTypeId());
        values.put(RECIPE_SPECIFIC_ID, recipe.getRecipeTypeSpecificId());
        values.put(DESCRIPTION, recipe.getTitle());
        values.put(READY_IN_TIME, recipe.getReadyInTime());
        values.put(IMAGE_URL, recipe.getImageUrl());
        // save dereferences getReview() and getReviewer() directly, so both must be non-null.
        values.put(RATING, recipe.getReview().getAverageRating());
        values.put(REVIEWS, recipe.getReview().getRatingCount());
        values.put(DETAIL_URL, recipe.getDetailUrl());
        values.put(USER, recipe.getReviewer().getName());
        // Stored as MM/dd/yyyy text in the default time zone. Text order of this column is not
        // chronological order across years.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        values.put(DATE_SAVED, format.format(new Date()));
        // Servings are always saved as 0 here, whatever the recipe holds.
        values.put(SERVINGS, 0);

        // The null-column hack only matters for an empty ContentValues, which never happens here.
        // The returned row id is the internal ID used by getFavorite and deleteFavorite.
        long returnValue = insert(TABLE_NAME, RECIPE_TYPE_ID, values);
        return returnValue;
    }

    /**
     * Gets a favorite recipes based on the internal ID.
     * 
     * @param internalId
     *            The internal ID of the favorite recipe.
     * @return The recipe that matches the given ID; null is returned if none is found.
     */
    public RecipeItem getFavorite(int internalId) throws SQLException {
        RecipeItem result = null;
        Cursor c;

        SQLiteDatabase db = getReadOnlyDatabase();
        c = db.query(TABLE_NAME, FAVORITE_COLUMNS, "id=?", new String[] { String
                .valueOf(internalId) }, null, null, null);
        // No match leaves result null; the cursor is closed either way.
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                result = buildFromCursor(c);
            }
        }
        c.close();

        return result;
    }

    /**
     * Gets a favorite recipe based on the supplied criteria; if multiple recipes match the criteria,
     * only the first one is returned.
     * 
     * @param recipeTypeId
     *            The ID that describes the type of recipe that represents the data for this recipe.
     * @param recipeSpecificId
     *            The ID of the recipe specific to the recipe type ID.
     * @return The recipe that matches the passed-in criteria.
     * @throws SQLException
     */
    public RecipeItem getFavorite(int recipeTypeId, int recipeSpecificId) throws SQLException {
        RecipeItem result = null;
        Cursor c;

        SQLiteDatabase db = getReadOnlyDatabase();
        // The schema has no uniqueness on this pair, so duplicates can exist and only the first
        // row is returned.
        c = db.query(TABLE_NAME, FAVORITE_COLUMNS, "recipe_type_id=? AND recipe_specific_id=?",
                new String[] { String.valueOf(recipeTypeId), String.valueOf(recipeSpecificId) },
                null, null, null);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                result = buildFromCursor(c);
            }
        }
        c.close();

        return result;
    }

    /**
     * Gets all of the favorite recipes.
     * 
     * @throws SQLException
     */
    public List<RecipeItem> getFavorites() throws SQLException {
        List<RecipeItem> favorites = new ArrayList<RecipeItem>();
        Cursor c;

        SQLiteDatabase db = getReadOnlyDatabase();
        c = db.query(TABLE_NAME, FAVORITE_COLUMNS, null, null, null, null, null);

        // The count check guards the loop. The cursor starts before the first row, so moveToNext
        // must come before the read, and isLast ends it after the final row. No rows gives an
        // empty list.
        if (c.getCount() > 0) {
            while (true) {
                c.moveToNext();
                RecipeItem recipe = buildFromCursor(c);
                favorites.add(recipe);
                if (c.isLast()) {
                    break;
                }
            }
        }
        c.close();

        return favorites;
    }

    public void deleteFavorite(int internalId) throws SQLException {
        delete(TABLE_NAME, ID + " = ?", new String[] { String.valueOf(internalId) });
    }

    /**
     * Reads by column position, relying on FAVORITE_COLUMNS order rather than column names.
     */
    private RecipeItem buildFromCursor(Cursor c) {
        RecipeItem result = new RecipeItem();
        result.setId(c.getInt(0));
        result.setRecipeTypeId(c.getInt(1));
        result.setRecipeTypeSpecificId(c.getInt(2));
        result.setTitle(c.getString(3));
        result.setReadyInTime(c.getString(4));
        result.setImageUrl(c.getString(5));
        // rating is declared NUMERIC and read back as a float.
        result.getReview().setAverageRating(c.getFloat(6));
        result.getReview().setRatingCount(c.getInt(7));
        result.setDetailUrl(c.getString(8));
        result.getReviewer().setName(c.getString(9));
        result.setDateSavedFavorite(c.getString(10));
        result.setServings(c.getInt(11));
        
        // Every row in this table is a favorite, so the flag is always set.
        result.setFavorite(true);

        return result;
    }
}

package com.norvivia.spinner.lib.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norvivia.spinner.lib.bean.Dish;
import com.norvivia.spinner.lib.bean.Ingredient;
import com.norvivia.spinner.lib.bean.Preparation;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for all spinner content.
 */
public class SpinnerDao extends DinnerSpinnerDao {

	private static final String TABLE_NAME_DISH = "ds_dish";
	private static final String TABLE_NAME_INGREDIENT = "ds_ingredient";
	private static final String TABLE_NAME_READYIN = "ds_readyin";

	private static final String ID = "id";
	private static final String INGREDIENT = "name";
	private static final String POSITION = "pos";
	private static final String READY_IN_TIME = "readyin";
	private static final String DISH_TYPE = "dishtype";

	/**
	 * Each array fixes the positional order its build method reads: index 0 is id, 1 is pos, and 2
	 * is the value column.
	 */
	private static final String[] DISH_COLUMNS = new String[] { ID, POSITION, DISH_TYPE };
	private static final String[] INGREDIENT_COLUMNS = new String[] { ID, POSITION, INGREDIENT };
	private static final String[] PREPARATION_TIME_COLUMNS = new String[] { ID, POSITION, READY_IN_TIME };

	public SpinnerDao(Context context) {
		super(context);
	}

	/**
	 * getDishes() returns all dishes for the spinner
	 * 
	 * @return List<Dish>
	 * @throws SQLException
	 */
	public List<Dish> getDishes() throws SQLException {
		List<Dish> dishes = new ArrayList<Dish>();
		Dish dish;
		SQLiteDatabase db = this.getReadOnlyDatabase();
		// No ORDER BY is given, so list order is whatever SQLite yields. The pos column travels in
		// each item's index instead.
		Cursor c = db.query(TABLE_NAME_DISH, DISH_COLUMNS, null, null, null,
				null, null);
		if (c.getCount() > 0) {
			// The cursor sits before row 0, so moveToNext runs before each build, and the loop
			// exits after the last row. An empty table returns an empty list.
			do {
				c.moveToNext();
				dish = buildDishFromCursor(c);
				dishes.add(dish);
			} while (!c.isLast());
		}
		c.close();
		return dishes;
	}

	/**
	 * getIngredients() returns all ingredients for the spinner
	 * 
	 * @return List<Ingredient>
	 * @throws SQLException
	 */
	public List<Ingredient> getIngredients() throws SQLException {
		List<Ingredient> ingredients = new ArrayList<Ingredient>();
		Ingredient ingredient;
		SQLiteDatabase db = this.getReadOnlyDatabase();
		Cursor c = db.query(TABLE_NAME_INGREDIENT, INGREDIENT_COLUMNS, null, null, null, null, null);
		// Same advance-then-build loop as getDishes; no rows gives an empty list.
		if (c.getCount() > 0) {
			do {
				c.moveToNext();
				ingredient = buildIngredientFromCursor(c);
				ingredients.add(ingredient);
			} while (!c.isLast());
		}
		c.close();
		return ingredients;
	}

	/**
	 * getPreparationList() returns all prep time options for the spinner
	 * 
	 * @return List<Preparation>
	 * @throws SQLException
	 */
	public List<Preparation> getPreparationList() throws SQLException {
		List<Preparation> readyList = new ArrayList<Preparation>();
		Preparation readyin;
		SQLiteDatabase db = this.getReadOnlyDatabase();
		Cursor c = db.query(TABLE_NAME_READYIN, PREPARATION_TIME_COLUMNS, null, null, null, null, null);
		// Same advance-then-build loop as getDishes; no rows gives an empty list.
		if (c.getCount() > 0) {
			do {
				c.moveToNext();
				readyin = buildReadyInFromCursor(c);
				readyList.add(readyin);
			} while (!c.isLast());
		}
		c.close();
		return readyList;
	}

	/**
	 * buildReadyInFromCursor(Cursor c) builds a Preparation from cursor data
	 * 
	 * @param c
	 * @return Preparation instance
	 */
	private Preparation buildReadyInFromCursor(Cursor c) {
		Preparation result = new Preparation();
		// Minutes come from column 0, the id column, and the description from the readyin column
		// at index 2. A change to PREPARATION_TIME_COLUMNS shifts both.
		result.setMinutes(c.getInt(0));
		result.setIndex(c.getInt(1));
		result.setDescription(c.getString(2));

		return result;
	}

	/**
	 * buildIngredientFromCursor(Cursor c) builds an Ingredient from cursor data
	 * 
	 * @param c
	 * @return Ingredient instance
	 */
	private Ingredient buildIngredientFromCursor(Cursor c) {
		Ingredient result = new Ingredient();
		result.setId(c.getInt(0));
		result.setIndex(c.getInt(1));
		result.setName(c.getString(2));

		return result;
	}

	/**
	 * buildDishFromCursor(Cursor c) builds a Dish from cursor data
	 * 
	 * @param c
	 * @return Dish instance
	 */
	private Dish buildDishFromCursor(Cursor c) {
		Dish result = new Dish();
		result.setId(c.getInt(0));
		result.setIndex(c.getInt(1));
		result.setDishType(c.getString(2));

		return result;
	}
}

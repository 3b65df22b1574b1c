/*
 * Linear searches over in-memory lists of dishes, preparations and ingredients, each returning the
 * first element whose id or minute count equals the argument, or null when none does.
 */
package com.norvivia.spinner.lib.util;

import com.norvivia.spinner.lib.bean.Dish;
import com.norvivia.spinner.lib.bean.Ingredient;
import com.norvivia.spinner.lib.bean.Preparation;

import java.util.List;

/**
 * General utilities for helping with client side data model manipulation.
 * 
 */
public class SpinnerDaoUtils {

	/**
	 * A null list makes the for-each loop throw NullPointerException, while an empty list returns
	 * null.
	 */
	public static Dish getDishFromId(List<Dish> dishes, int dishIdToGet) {
		for (Dish dish : dishes) {
			if (dish.getId() == dishIdToGet) {
				return dish;
			}
		}
		return null;
	}

	/**
	 * Matches on exact minutes, so when several preparations share a time the earliest in list
	 * order wins.
	 */
	public static Preparation getPreparationFromTime(List<Preparation> preparations, int totalTimeSelected) {
		for (Preparation prep : preparations) {
			if (prep.getMinutes() == totalTimeSelected) {
				return prep;
			}
		}
		return null;
	}

	public static Ingredient getIngredientFromId(List<Ingredient> ingredients, int ingredientId) {
		for (Ingredient ingredient : ingredients) {
			if (ingredient.getId() == ingredientId) {
				return ingredient;
			}
		}
		return null;
	}
}

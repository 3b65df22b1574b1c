package com.norvivia.spinner.lib.model;

import com.norvivia.spinner.lib.bean.RecipeItem;

import java.util.Comparator;

/**
 * Orders recipes by average rating, highest first; equal ratings by title.
 */
public class RecipeRatingComparator implements Comparator<RecipeItem> {

	@Override
	public int compare(RecipeItem a, RecipeItem b) {
		int c = Float.compare(b.getReview().getAverageRating(), a.getReview().getAverageRating());
		return c != 0 ? c : RecipeComparator.compareTitle(a, b);
	}
}

package com.norvivia.spinner.lib.model;

import com.norvivia.spinner.lib.bean.RecipeItem;

import java.util.Comparator;

/**
 * Orders recipes by number of ratings, most first; equal counts by title.
 */
public class RecipePopularityComparator implements Comparator<RecipeItem> {

	@Override
	public int compare(RecipeItem a, RecipeItem b) {
		int c = Integer.compare(b.getReview().getRatingCount(), a.getReview().getRatingCount());
		return c != 0 ? c : RecipeComparator.compareTitle(a, b);
	}
}

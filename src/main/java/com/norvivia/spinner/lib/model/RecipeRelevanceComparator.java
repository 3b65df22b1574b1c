package com.norvivia.spinner.lib.model;

import com.norvivia.spinner.lib.bean.RecipeItem;

import java.util.Comparator;

/**
 * Orders recipes by relevance, the order the server sent (1 first).
 */
public class RecipeRelevanceComparator implements Comparator<RecipeItem> {

	@Override
	public int compare(RecipeItem a, RecipeItem b) {
		return Integer.compare(a.getRelevance(), b.getRelevance());
	}
}

package com.norvivia.spinner.lib.model;

import com.norvivia.spinner.lib.bean.RecipeItem;

import java.util.Comparator;

/**
 * Orders recipes by title, A to Z (case ignored).
 */
public class RecipeComparator implements Comparator<RecipeItem> {

	@Override
	public int compare(RecipeItem a, RecipeItem b) {
		return compareTitle(a, b);
	}

	static int compareTitle(RecipeItem a, RecipeItem b) {
		String t1 = a.getTitle() == null ? "" : a.getTitle();
		String t2 = b.getTitle() == null ? "" : b.getTitle();
		return t1.compareToIgnoreCase(t2);
	}
}

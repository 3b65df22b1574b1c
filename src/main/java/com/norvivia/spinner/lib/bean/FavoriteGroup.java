package com.norvivia.spinner.lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourites whose titles start with one letter (a section of the favourites list).
 */
public class FavoriteGroup {

	private String letter;
	private List<RecipeItem> recipes = new ArrayList<RecipeItem>();

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public List<RecipeItem> getRecipes() {
		return recipes;
	}

	public void setRecipes(List<RecipeItem> recipes) {
		this.recipes = recipes;
	}

}

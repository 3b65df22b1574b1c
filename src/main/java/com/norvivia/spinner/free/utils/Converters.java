package com.norvivia.spinner.free.utils;

import com.norvivia.spinner.free.models.Item;
import com.norvivia.spinner.free.models.RecipeBoxRecipes;
import com.norvivia.spinner.free.models.RecipeList;

import rx.functions.Func1;

/**
 * Conversions shared by the presenters' request streams.
 */
public class Converters {

	/** A recipe box page as a RecipeList: its items and each item's recipe summary, with the page's meta data and links. */
	public static final Func1<RecipeBoxRecipes, RecipeList> ConvertRecipeBoxIntoRecipeList = new Func1<RecipeBoxRecipes, RecipeList>() {
		@Override
		public RecipeList call(RecipeBoxRecipes recipeBoxRecipes) {
			RecipeList recipeList = new RecipeList();
			for (Item item : recipeBoxRecipes.getItems()) {
				recipeList.getRecipes().add(item.getRecipeSummary());
			}
			recipeList.setItems(recipeBoxRecipes.getItems());
			recipeList.setMetaData(recipeBoxRecipes.getMetaData());
			recipeList.setLinks(recipeBoxRecipes.getLinks());
			return recipeList;
		}
	};
}

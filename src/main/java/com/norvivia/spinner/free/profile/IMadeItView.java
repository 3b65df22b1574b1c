/*
 * Callbacks for showing made-it recipes, a loading error, and hiding the animation.
 */
package com.norvivia.spinner.free.profile;

import com.norvivia.spinner.free.models.Recipe;

import java.util.List;

interface IMadeItView {
	void setIMadeIt(List<Recipe> recipes);
	void showImadeItLoadingError();
	void hideSpoonAnimation();
}

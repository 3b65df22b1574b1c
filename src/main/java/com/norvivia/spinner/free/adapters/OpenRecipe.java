/*
 * Callback that opens the recipe at a list position, optionally autoplaying its video.
 */
package com.norvivia.spinner.free.adapters;

public interface OpenRecipe
{
	void openRecipe(int position, boolean autoPlay);
}

package com.norvivia.spinner.lib.util;

/**
 * Callback that gets the scroll view whose position changed, along with its position values.
 */
public interface ScrollViewListener {
	
	/**
	 * Called to notify when the scroll view has changed locations
	 * 
	 * @param scrollView
	 * @param x
	 * @param y
	 * @param l
	 * @param t
	 */
	void onScrollChanged(CustomScrollView scrollView, int x, int y, int l, int t);
}

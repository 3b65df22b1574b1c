/*
 * Callback that receives a scroll view with its new and old x and y positions.
 */
package com.norvivia.spinner.free.views;

public interface ScrollViewListener {
    void onScrollChanged(ARCustomScrollView scrollView, int x, int y, int oldX, int oldy);
}

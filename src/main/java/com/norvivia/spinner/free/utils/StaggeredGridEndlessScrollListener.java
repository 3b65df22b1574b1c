package com.norvivia.spinner.free.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Asks for more data (onLoadAdditionalData) whenever a downward scroll of a staggered grid brings its
 * last items into view; the subclass decides whether a page is already loading or none is left.
 */
public abstract class StaggeredGridEndlessScrollListener extends RecyclerView.OnScrollListener {
	/** How many items before the end the next page is asked for. */
	private static final int VISIBLE_THRESHOLD = 4;

	private final StaggeredGridLayoutManager mLayoutManager;

	public StaggeredGridEndlessScrollListener(StaggeredGridLayoutManager layoutManager) {
		mLayoutManager = layoutManager;
	}

	@Override
	public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
		if (dy <= 0) {
			return;
		}
		int lastVisible = 0;
		for (int position : mLayoutManager.findLastVisibleItemPositions(null)) {
			lastVisible = Math.max(lastVisible, position);
		}
		if (lastVisible + VISIBLE_THRESHOLD >= mLayoutManager.getItemCount()) {
			onLoadAdditionalData();
		}
	}

	protected abstract void onLoadAdditionalData();
}

package com.norvivia.spinner.free.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page (onLoadMore) whenever a downward scroll of a list brings its last items into view, once
 * for each length the list has had.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
	/** How many items before the end the next page is asked for. */
	private static final int VISIBLE_THRESHOLD = 4;

	private final LinearLayoutManager mLayoutManager;
	private int mCurrentPage = 1;
	private int mAskedAtCount = -1;

	public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
		mLayoutManager = layoutManager;
	}

	@Override
	public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
		int totalItemsCount = mLayoutManager.getItemCount();
		if (dy <= 0 || totalItemsCount == mAskedAtCount) {
			return;
		}
		if (mLayoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemsCount) {
			mAskedAtCount = totalItemsCount;
			mCurrentPage++;
			onLoadMore(mCurrentPage, totalItemsCount);
		}
	}

	public abstract void onLoadMore(int page, int totalItemsCount);
}

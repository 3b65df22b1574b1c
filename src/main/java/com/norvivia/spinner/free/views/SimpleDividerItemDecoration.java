package com.norvivia.spinner.free.views;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A divider line between the rows of a vertical list (the theme's list divider).
 */
public class SimpleDividerItemDecoration extends DividerItemDecoration {

	public SimpleDividerItemDecoration(Context context) {
		super(context, VERTICAL);
	}
}

package com.norvivia.spinner.free.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvivia.spinner.free.R;

/**
 * Binds each holder field to its view by id. Every lookup is required, so a layout missing any of
 * these ids fails here instead of at first use.
 */
public class DinnerSpinnerResultsAdapter$ViewHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, DinnerSpinnerResultsAdapter.ViewHolder target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.grid_item_photo_imageView, "field 'image'");
		target.image = (ImageView) view;
		view = finder.findRequiredView(source, R.id.grid_item_video_icon_imageView, "field 'video'");
		target.video = (ImageView) view;
		view = finder.findRequiredView(source, R.id.grid_item_title_textView, "field 'title'");
		target.title = (TextView) view;
		view = finder.findRequiredView(source, R.id.grid_item_ratingAverage_ratingBar, "field 'rating'");
		target.rating = (RatingBar) view;
		view = finder.findRequiredView(source, R.id.grid_item_reviewCount_textView, "field 'review_count'");
		target.review_count = (TextView) view;
	}

	/**
	 * Clears every bound view reference on the holder.
	 */
	public static void reset(DinnerSpinnerResultsAdapter.ViewHolder target) {
		target.image = null;
		target.video = null;
		target.title = null;
		target.rating = null;
		target.review_count = null;
	}
}

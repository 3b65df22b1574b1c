package com.norvivia.spinner.free.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvivia.spinner.free.R;

/**
 * Binds each holder field to its view by id. Every lookup is required, so a layout missing any of
 * these ids fails here instead of at first use.
 */
public class DinnerSpinnerResultsAdapter$ViewHolder_ViewBinding implements Unbinder {
	private DinnerSpinnerResultsAdapter.ViewHolder target;

	public DinnerSpinnerResultsAdapter$ViewHolder_ViewBinding(DinnerSpinnerResultsAdapter.ViewHolder target, View source) {
		this.target = target;
		View view;
		view = Utils.findRequiredView(source, R.id.grid_item_photo_imageView, "field 'image'");
		target.image = (ImageView) view;
		view = Utils.findRequiredView(source, R.id.grid_item_video_icon_imageView, "field 'video'");
		target.video = (ImageView) view;
		view = Utils.findRequiredView(source, R.id.grid_item_title_textView, "field 'title'");
		target.title = (TextView) view;
		view = Utils.findRequiredView(source, R.id.grid_item_ratingAverage_ratingBar, "field 'rating'");
		target.rating = (RatingBar) view;
		view = Utils.findRequiredView(source, R.id.grid_item_reviewCount_textView, "field 'review_count'");
		target.review_count = (TextView) view;
	}

	/**
	 * Clears every bound view reference on the holder.
	 */
	@Override
	public void unbind() {
		DinnerSpinnerResultsAdapter.ViewHolder target = this.target;
		this.target = null;
		target.image = null;
		target.video = null;
		target.title = null;
		target.rating = null;
		target.review_count = null;
	}
}

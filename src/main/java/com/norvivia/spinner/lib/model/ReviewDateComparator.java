package com.norvivia.spinner.lib.model;

import com.norvivia.spinner.lib.bean.RateReview;

import java.util.Comparator;

/**
 * Orders reviews by date, newest first; reviews without a date go last.
 */
public class ReviewDateComparator implements Comparator<RateReview> {

	@Override
	public int compare(RateReview a, RateReview b) {
		if (a.getDateAdded() == null || b.getDateAdded() == null) {
			return a.getDateAdded() == null ? (b.getDateAdded() == null ? 0 : 1) : -1;
		}
		return b.getDateAdded().compareTo(a.getDateAdded());
	}
}

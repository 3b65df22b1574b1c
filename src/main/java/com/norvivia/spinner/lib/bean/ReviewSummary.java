package com.norvivia.spinner.lib.bean;

import java.io.Serializable;
import java.util.Objects;

public class ReviewSummary implements Serializable {

	private static final long serialVersionUID = 1L;

	private float averageRating;
	private int ratingCount;
	private int reviewCount;

	public float getAverageRating() {
		return averageRating;
	}

	public void setAverageRating(float averageRating) {
		this.averageRating = averageRating;
	}

	public int getRatingCount() {
		return ratingCount;
	}

	public void setRatingCount(int ratingCount) {
		this.ratingCount = ratingCount;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ReviewSummary)) return false;
		ReviewSummary other = (ReviewSummary) o;
		return Objects.equals(averageRating, other.averageRating) && Objects.equals(ratingCount, other.ratingCount) && Objects.equals(reviewCount, other.reviewCount);
	}

	@Override
	public int hashCode() {
		return Objects.hash(averageRating, ratingCount, reviewCount);
	}

}

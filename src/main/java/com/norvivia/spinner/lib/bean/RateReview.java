package com.norvivia.spinner.lib.bean;

import java.io.Serializable;
import java.util.Date;

public class RateReview implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date dateAdded;
	private float rating;
	private String review;
	private User reviewer = new User();

	public Date getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(Date dateAdded) {
		this.dateAdded = dateAdded;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public User getReviewer() {
		return reviewer;
	}

	public void setReviewer(User reviewer) {
		this.reviewer = reviewer;
	}

}

package com.norvivia.spinner.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvivia.spinner.lib.bean.RateReview;
import com.norvivia.spinner.lib.model.ReviewDateComparator;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;
import com.omniture.AppMeasurement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AbstractSpinnerRecipeReviewsActivity extends Activity {

	static final String TAG = AbstractSpinnerRecipeReviewsActivity.class.getSimpleName();

	public static final String RECIPE_ID_KEY = "recipeID";
	public static final String RECIPE_TITLE_KEY = "recipeTitle";
	public static final String REVIEWS_KEY = "reviews";
	public static final String RECIPE_URL = "url";
		
	protected int recipeID;
	protected String recipeTitle;
	/**
	 * Stays "" when the url extra is missing or empty.
	 */
	protected String recipeUrl = "";
	protected List<RateReview> reviews;
	
	// Declare our omniture tracking instance for Android metrics
	protected AppMeasurement omnitureTracking;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// We need a connection to the Internet to fetch recipes.
		// So, get an instance of the connection status utility
		// to use later if no connection exists.
		ConnectionStatusUtil .initialize(this);		

		// Pull out the recipe information from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// Start with an empty list of reviews
		reviews = new ArrayList<RateReview>();
		
		// Get all of the recipe params from our extras
		if (extras != null) {
			recipeID = extras.getInt(RECIPE_ID_KEY, 0);
			recipeTitle = extras.getString(RECIPE_TITLE_KEY);
			if (extras.getSerializable(REVIEWS_KEY) != null) {
				reviews = (ArrayList<RateReview>)extras.getSerializable(REVIEWS_KEY);
			}
			// Reviews are reordered with ReviewDateComparator as soon as they are read, so
			// subclasses see them in that order.
			Collections.sort(reviews, new ReviewDateComparator());

			// Point the detail page url at the reviews page
			String tmpRecipeUrl = extras.getString(RECIPE_URL);
			if (tmpRecipeUrl != null && !"".equals(tmpRecipeUrl)) {
				// replaceFirst takes a regular expression, so the dot matches any character. Only
				// the first match changes, e.g. ".../Detail.aspx?id=7" becomes
				// ".../Reviews.aspx?id=7".
				recipeUrl = tmpRecipeUrl.replaceFirst("Detail.aspx", "Reviews.aspx");
			}
		}
	}
	
}

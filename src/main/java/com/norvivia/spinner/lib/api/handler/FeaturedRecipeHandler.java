/*
 * Builds one Recipe from an XML recipe reply with a pull parser. The main loop fills simple fields
 * from the text right after matching start tags, compared in any case. Whole sections go to
 * private readers, which advance the parser themselves and stop on the start tag of the section
 * that follows, or at end of document. The main loop reads the parser's position back and tests
 * the later checks in the same pass, so the checks and the readers' stop tags must follow the
 * reply's element order. Status starts at 2 and becomes 1, with the recipe attached, only after
 * the document is read to its end.
 */
package com.norvivia.spinner.lib.api.handler;

import android.util.Log;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.Nutrient;
import com.norvivia.spinner.lib.bean.RateReview;
import com.norvivia.spinner.lib.bean.Recipe;
import com.norvivia.spinner.lib.bean.ReviewSummary;
import com.norvivia.spinner.lib.bean.User;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FeaturedRecipeHandler implements ResponseHandler<Recipe> {
    private static final String TAG = FeaturedVersionHandler.class.getSimpleName();
    
	@Override
	public ActionResponse<Recipe> unmarshall(String response) throws DinnerSpinnerServiceException {
		ActionResponse<Recipe> actionResponse = new ActionResponse<Recipe>();
		actionResponse.setStatus(2);
		
		try {
		    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		    factory.setNamespaceAware(true);
		    XmlPullParser xpp = factory.newPullParser();
		    Recipe recipe = new Recipe();
		    
		    xpp.setInput( new StringReader(response) );
		    int eventType = xpp.getEventType();
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		        if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("title")) {
		        	eventType = xpp.next();
		        	recipe.setTitle(xpp.getText());
		        }
		        if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("submitter")) {
		        	eventType = xpp.next();
		        	User user = new User();
		        	user.setName(xpp.getText());
		        	recipe.setReviewer(user);
		        }
		        if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("editordescription")) {
		        	eventType = xpp.next();
		        	recipe.setDescription(xpp.getText());
		        }
		        if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("totalminutes")) {
		        	eventType = xpp.next();
		        	recipe.setReadyInTime(xpp.getText());
		        }
		        if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("servings")) {
		        	eventType = xpp.next();
		        	// Servings must be integer text; otherwise NumberFormatException escapes this
		        	// method, since only pull-parser and I/O exceptions are caught.
		        	recipe.setServings(Integer.parseInt(xpp.getText()));
		        }
		        if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("recipeurl")) {
		        	eventType = xpp.next();
		        	recipe.setDetailUrl(xpp.getText());
		        }
		        if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("ingredients")) {
		        	// The section readers do not update eventType, so it is read again after each.
		        	// It is START_TAG when the parser stops on <steps>, so the next check reads
		        	// directions in this same pass. Likewise directions ends on <nutrition>, which
		        	// the check after it reads. These checks must stay in document order.
		        	recipe.setIngredients(getIngredients(xpp));
		        	eventType = xpp.getEventType();
		        }
		        if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("steps")) {
		        	recipe.setDirections(getDirections(xpp));
		        	eventType = xpp.getEventType();
		        }
		        if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("nutrition")) {
		        	recipe.setNutrients(getNutrients(xpp));
		        	eventType = xpp.getEventType();
		        }
		        if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("reviewslist")) {
		        	// Like the readers above, the reviews reader stops on
		        	// <ratingandreviewsummary>, which the next check reads in this same pass; that
		        	// reader in turn stops on <imageurl>, which the check after it reads.
		        	recipe.setTopReviews(getTopReviews(xpp));
		        	eventType = xpp.getEventType();
		        }
		        if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("ratingandreviewsummary")) {
		        	recipe.setReview(getReviewSummary(xpp));
		        	eventType = xpp.getEventType();
		        }
		        if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("imageurl")) {
		        	eventType = xpp.next();
		        	recipe.setImageUrl(xpp.getText());
		        }

		        // A reader may stop at END_DOCUMENT; skipping the advance then lets the while
		        // condition end the loop instead of moving past the end of the document.
		        if (eventType != XmlPullParser.END_DOCUMENT) {
		        	eventType = xpp.next();
		        }
		     }

			actionResponse.setStatus(1);
			actionResponse.setResponseObject(recipe);

		} catch (XmlPullParserException pEx) {
			Log.e(TAG, "XmlPullParserException: " + pEx.getMessage());
		} catch (IOException ioEx) {
			Log.e(TAG, "IOException: " + ioEx.getMessage());
		}

		return actionResponse;
	}

	/**
	 * Collects fullingredientline texts. It returns when it reaches a <steps> start tag, and
	 * leaves the parser on that tag, or at the end of the document.
	 */
	private List<String> getIngredients(XmlPullParser xpp) throws XmlPullParserException, IOException {
		List<String> ingredients = new ArrayList<String>();
		boolean finished = false;
		// The stop test runs only after an advance, so the <ingredients> tag the caller is on is
		// never taken as the stop tag; ingredient lines after <steps> are not collected.
		while (!finished) {
        	int eventType = xpp.getEventType();
        	if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("fullingredientline")) {
	        	eventType = xpp.next();
	        	ingredients.add(xpp.getText());
        	}
        	
        	eventType = xpp.next();
        	if (eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("steps"))) {
        		finished = true;
        	}
		}
		return ingredients;
	}
	
	/**
	 * Reads review count, rating count and average rating until the <imageurl> start tag or end of
	 * document, and leaves the parser there. Each value is the text right after its tag; a later
	 * repeat overwrites an earlier one, and non-numeric text throws NumberFormatException.
	 */
	private ReviewSummary getReviewSummary(XmlPullParser xpp) throws XmlPullParserException, IOException {
		ReviewSummary summary = new ReviewSummary();
		boolean finished = false;
		while (!finished) {
        	int eventType = xpp.getEventType();
        	if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("reviewcount")) {
	        	eventType = xpp.next();
	        	summary.setReviewCount(Integer.parseInt(xpp.getText()));
        	}
        	if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("ratingcount")) {
	        	eventType = xpp.next();
	        	summary.setRatingCount(Integer.parseInt(xpp.getText()));
        	}
        	if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("ratingaverage")) {
	        	eventType = xpp.next();
	        	summary.setAverageRating(Float.parseFloat(xpp.getText()));
        	}
        	
        	eventType = xpp.next();
        	if (eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("imageurl"))) {
        		finished = true;
        	}
		}
		return summary;
	}
	
	/**
	 * Collects the text after each stepdetail tag, in document order, until the <nutrition> start
	 * tag or end of document, and leaves the parser on that tag for the caller's next check.
	 */
	private List<String> getDirections(XmlPullParser xpp) throws XmlPullParserException, IOException {
		List<String> directions = new ArrayList<String>();
		boolean finished = false;
		while (!finished) {
        	int eventType = xpp.getEventType();
        	if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("stepdetail")) {
	        	eventType = xpp.next();
	        	directions.add(xpp.getText());
        	}
        	
        	eventType = xpp.next();
        	if (eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("nutrition"))) {
        		finished = true;
        	}
		}
		return directions;
	}

	/**
	 * Pairs each nutrient tag name with the fulldisplayvalue text that follows it, until the
	 * <attributeids> start tag or end of document. A fulldisplayvalue with no nutrient tag since
	 * the previous one gets an empty name.
	 */
	private List<Nutrient> getNutrients(XmlPullParser xpp) throws XmlPullParserException, IOException {
		List<Nutrient> nutrients = new ArrayList<Nutrient>();
		boolean finished = false;
		String category = "";
		while (!finished) {
        	int eventType = xpp.getEventType();
        	if ((eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("calories")) ||
        			(eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("fat")) ||
        			(eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("cholesterol")) ||
        			(eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("sodium")) ||
        			(eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("carbohydrates")) ||
        			(eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("fiber")) ||
        			(eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("protein"))) {
        		// getName keeps the tag's case as written in the reply, even though the match
        		// above ignores case.
        		category = xpp.getName();	
        	}
        	
        	if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("fulldisplayvalue")) {
	        	eventType = xpp.next();
	        	Nutrient nut = new Nutrient();
	        	// Units are stripped before parsing, "mg" first: "12mg" becomes "12" and then
	        	// 12.0, whereas removing "g" first would leave "12m", which fails to parse. Any
	        	// other unit text also makes parseFloat throw.
	        	nut.setAmount(Float.parseFloat(xpp.getText().replaceAll("mg", "").replaceAll("g", "")));
	        	nut.setName(category);
	        	nutrients.add(nut);
	        	// Resetting the name keeps one nutrient tag from labelling two values.
	        	category = "";
        	}
        	
        	eventType = xpp.next();
        	// No main-loop check matches attributeids, so the main loop's own advance steps past
        	// it.
        	if (eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("attributeids"))) {
        		finished = true;
        	}
		}
		return nutrients;
	}

	/**
	 * Builds one RateReview each time display name, date, rating and text have all been seen, in
	 * any order, then clears them for the next review. Stops on the <ratingandreviewsummary> start
	 * tag or at end of document.
	 */
	private List<RateReview> getTopReviews(XmlPullParser xpp) throws XmlPullParserException, IOException {
		List<RateReview> reviews = new ArrayList<RateReview>();
		boolean finished = false;
		String displayName = "";
		String datePosted = "";
		// A rating of -1 means unset, so a review whose rating really is -1 is never added; empty
		// strings mark the other three fields as unset.
		float rating = -1;
		String reviewText = "";
		while (!finished) {
        	int eventType = xpp.getEventType();
        	if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("displayname")) {
	        	eventType = xpp.next();
	        	displayName = xpp.getText();
        	}
        	
        	if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("dateposted")) {
	        	eventType = xpp.next();
	        	datePosted = xpp.getText();
        	}
        	
        	if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("rating")) {
	        	eventType = xpp.next();
	        	rating = Float.parseFloat(xpp.getText());
        	}
        	
        	if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("text")) {
	        	eventType = xpp.next();
	        	reviewText = xpp.getText();
        	}

        	
        	// This check runs on every event, so a review is added in the pass that reads its last
        	// missing field, for example the text when it follows name, date and rating.
        	if (reviewText.equals("") || rating == -1 || datePosted.equals("") || displayName.equals("")) {
        		// not finished with a review
        	} else {
        		// add this to the list and reset everything
	        	RateReview review = new RateReview();
	        	
	        	// The pattern has no zone, so the default time zone applies, and parse(String)
	        	// ignores text after the seconds, such as a fraction. If parsing fails, the review
	        	// keeps the current time set just below.
	        	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	        	Date date = new Date();
	        	try {
	        		date = format.parse(datePosted);
	        		Log.d(TAG, "datePosted: " + datePosted);
	        	} catch ( ParseException pEx ) {
	        		Log.e(TAG, "ParseException: " + pEx.getMessage());
	        	}
	        	
	        	review.setDateAdded(date);
	        	review.setRating(rating);
	        	review.setReview(reviewText);
	        	
	        	User user = new User();
	        	user.setName(displayName);
	        	review.setReviewer(user);
	        	
	        	reviews.add(review);
	        	
	        	datePosted = "";
	        	rating = -1;
	        	reviewText = "";
	        	displayName = "";
        	}

        	eventType = xpp.next();
        	if (eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("ratingandreviewsummary"))) {
        		finished = true;
        	}
		}
		return reviews;
	}

}

package com.norvivia.spinner.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norvivia.spinner.lib.bean.Nutrient;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;
import com.omniture.AppMeasurement;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for nutrition screens. onCreate reads the recipe id, title, servings and nutrient list from
 * the launching intent's extras, under the *_KEY names below.
 */
public class AbstractSpinnerRecipeNutritionalActivity extends Activity {

	static final String TAG = AbstractSpinnerRecipeNutritionalActivity.class.getSimpleName();

	public static final String RECIPE_ID_KEY = "recipeID";
	public static final String RECIPE_TITLE_KEY = "recipeTitle";
	public static final String NUTRITIONAL_INFO_KEY = "nutritionalInfo";
	public static final String SERVINGS_KEY = "servings";
	
	// Views that might be needed by subclasses
	protected TextView mNutritionalCalories;
	protected TextView mNutritionalCaloriesTitle;
	protected TextView mNutritionalServings;
		
	protected int recipeID;
	protected String recipeTitle;
	protected int servings;
	protected List<Nutrient> nutritionalInfo;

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

		// Start with an empty list of nutrients
		nutritionalInfo = new ArrayList<Nutrient>();
		
		// Get all of the recipe params from our extras
		if (extras != null) {
			// Missing keys fall back to 0 for the id and servings. With no extras at all, recipeID
			// and servings stay 0, recipeTitle stays null and the nutrient list stays empty.
			recipeID = extras.getInt(RECIPE_ID_KEY, 0);
			recipeTitle = extras.getString(RECIPE_TITLE_KEY);
			nutritionalInfo = (ArrayList<Nutrient>)extras.getSerializable(NUTRITIONAL_INFO_KEY);
			servings = extras.getInt(SERVINGS_KEY, 0);		
		}
	}
}

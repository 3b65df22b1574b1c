/*
 * Reads the dish, ingredient and ready-in ids from the launching intent and stores them in the
 * shared session. It then builds the recipe search parameters in currentParams from those ids. It
 * resolves each id to its Dish, Ingredient or Preparation through SpinnerDao and fills the table
 * of ready-in labels. Subclasses can read all of these protected fields once super.onCreate has
 * returned. Dialog creation is handed to CommonAlertHandler.
 */
package com.norvivia.spinner.lib.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivia.spinner.R;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.activity.async.GetRecipeParams;
import com.norvivia.spinner.lib.bean.Dish;
import com.norvivia.spinner.lib.bean.Ingredient;
import com.norvivia.spinner.lib.bean.Preparation;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.SpinnerDao;
import com.norvivia.spinner.lib.util.CommonAlertHandler;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;
import com.norvivia.spinner.lib.util.SpinnerDaoUtils;
import com.omniture.AppMeasurement;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSpinnerMatchResultsActivity extends AbstractRecipeListActivity {

	/**
	 * Constants
	 */
    public static final String INGREDIENT_ID_KEY = "ingredientId";
	public static final String DISH_ID_KEY = "dishId";
	public static final String READY_TO_ID_KEY = "readyToId";
    /**
     * Views
     */
	protected ImageView mIngredientsImageView;
	protected ImageView mDishImageView;
	protected TextView mReadyTextView;
	protected TextView mMatchesNumber;
	
	/**
	 * Variables
	 */
	static final String TAG = AbstractSpinnerMatchResultsActivity.class.getSimpleName();
	/**
	 * Maps a ready-in value in minutes to its display label; the keys are the values readyToId can
	 * take. It is empty until onCreate has run.
	 */
	protected Map<Integer, String> readyInConverter = new HashMap<Integer, String>();
	protected Dish dish;
	protected Ingredient ingredient;
	protected Preparation preparation;
	/**
	 * Keeps its default field values when the intent has no extras, because it is only filled
	 * inside the extras branch.
	 */
	protected GetRecipeParams currentParams = new GetRecipeParams();
	protected RecipeItem selectedRecipe;
	protected AppMeasurement omnitureTracking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * Initialize Utility class containing connection status information.
		 */
		ConnectionStatusUtil.initialize(this);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Zero means "not chosen": a missing key, missing extras or an explicit 0 all leave the id
		// at 0.
		int dishId=0, ingredientsId=0, readyToId=0;
		if (extras != null) {
			if (extras.containsKey(DISH_ID_KEY)) {
				dishId = extras.getInt(DISH_ID_KEY, 0);
			}
			if (extras.containsKey(INGREDIENT_ID_KEY)) {
				ingredientsId = extras.getInt(INGREDIENT_ID_KEY, 0);
			}
			if (extras.containsKey(READY_TO_ID_KEY)) {
				readyToId = extras.getInt(READY_TO_ID_KEY, 0);
			}

			// finish() only asks for the activity to close, so the session writes and lookups
			// below still run with all-zero ids.
			if(dishId==0 && ingredientsId==0 && readyToId==0){
				finish();
			}
			// store the selection in the session
			session.setDishId(dishId);
			session.setIngredientId(ingredientsId);
			session.setPreparationId(readyToId);

			// As for page 1: the slow cooker (257) goes as an attribute with no time limit.
			currentParams.maxMinutes=readyToId == Constants.SLOW_COOKER_MINUTES ? 0 : readyToId;
			currentParams.attributes=readyToId == Constants.SLOW_COOKER_MINUTES ? new int[] {dishId, ingredientsId, Constants.SLOW_COOKER_MINUTES} : new int[] {dishId, ingredientsId};
			currentParams.freeApp=session.isFreeApp(this);

		}
		// These lookups run even without extras, and then use id 0 for all three.
		SpinnerDao spinnerDao = new SpinnerDao(this);
		dish = SpinnerDaoUtils.getDishFromId(spinnerDao.getDishes(),dishId);
		ingredient = SpinnerDaoUtils.getIngredientFromId(spinnerDao.getIngredients(),ingredientsId);
		preparation = SpinnerDaoUtils.getPreparationFromTime(spinnerDao.getPreparationList(),readyToId);
		Log.d(TAG,"dish: " + dish);
		Log.d(TAG,"ingredient: " + ingredient);
		Log.d(TAG,"preparation: " + preparation);
		readyInConverter.put(0, getString(R.string.ready_in_any));
		readyInConverter.put(20, getString(R.string.ready_in_twenty_min_less));
		readyInConverter.put(45, getString(R.string.ready_in_forty_min_less));
		readyInConverter.put(120, getString(R.string.ready_in_over_and_hour));
		readyInConverter.put(Constants.SLOW_COOKER_MINUTES, getString(R.string.ready_in_slow_cooker));

	}

	/**
	 * Every dialog id is resolved by CommonAlertHandler, so the alerts look the same on every
	 * screen that uses it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return CommonAlertHandler.createDialog(id, this);
	}




}

/*
 * Displays nutrition facts for a recipe: the servings count and a rounded calorie total from the
 * first entry of the inherited nutritionalInfo list. Below them comes one inflated row per other
 * nutrient, with a unit chosen from its name. Rows are built once in onCreate and added to
 * NutritionalInfoContainer in list order. Resume reports the recipe id and title to analytics, and
 * header buttons lead to the spinner and search screens.
 */
package com.norvivia.spinner.free.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivia.spinner.free.CommonOptionMenuHandler;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.activity.AbstractSpinnerRecipeNutritionalActivity;
import com.norvivia.spinner.lib.bean.Nutrient;
import com.norvivia.spinner.lib.util.OmnitureUtil;
import com.norvivia.spinner.lib.util.OptionsMenuFactory;

import java.text.NumberFormat;

public class SpinnerRecipeNutritionalActivity extends AbstractSpinnerRecipeNutritionalActivity
{
	static final String TAG = SpinnerRecipeNutritionalActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nutritional_info);

		mNutritionalServings = (TextView) findViewById(R.id.NutritionalInfoServingsValue);
		mNutritionalCaloriesTitle = (TextView) findViewById(R.id.NutritionalInfoCaloriesTitle);
		mNutritionalCalories = (TextView) findViewById(R.id.NutritionalInfoCaloriesValue);
		String separator = getString(R.string.colon);

		mNutritionalServings.setText(String.valueOf(servings));
		// The first entry is used as calories without a name check, so nutritionalInfo must hold
		// at least one item; an empty list makes get(0) throw.
		Nutrient caloriesInfo = nutritionalInfo.get(0);
		// Rounded to a whole number, e.g. an amount of 245.6 shows as 246.
		int calories = Math.round(caloriesInfo.getAmount());
		mNutritionalCaloriesTitle.setText(getString(R.string.nutritional_info_calories_title)+separator);
		mNutritionalCalories.setText(String.valueOf(calories));

		LinearLayout nutritionalContainer = (LinearLayout) findViewById(R.id.NutritionalInfoContainer);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Uses the default locale, so values get at most two decimals and locale grouping. For
		// example, 3.14159 becomes 3.14 and 1234.5 becomes 1,234.5 in an English locale.
		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMaximumFractionDigits(2);

		// Any entry named like the calories title, ignoring case, is skipped, so it is not shown
		// twice. If the first entry has another name, it appears both at the top and as a row.
		for (Nutrient nutItem : nutritionalInfo)
		{
			// do not display calories since it was already displayed at the top
			if (!nutItem.getName().equalsIgnoreCase(getString(R.string.nutritional_info_calories_title)))
			{
				// Inflated with no parent, so the row's own layout attributes are not applied. The
				// explicit LayoutParams in addView below give it full width and content height.
				LinearLayout nutritionalItem = (LinearLayout) inflater.inflate(R.layout.nutritional_info_item, null);
				TextView nutritionalTextViewTitle = (TextView) nutritionalItem.findViewById(R.id.NutritionalInfoItemTitle);
				TextView nutritionalTextViewValue = (TextView) nutritionalItem.findViewById(R.id.NutritionalInfoItemValue);

				String title = nutItem.getName();
				nutritionalTextViewTitle.setText(title+separator);
				// Protein, dietary fiber, fat and carbohydrates get grams, and cholesterol and
				// sodium get milligrams, matched ignoring case. Any other nutrient gets no unit.
				// The unit is appended with no space, directly after the formatted amount.
				String units = "";

				if (title.equalsIgnoreCase(getString(R.string.nutritional_info_title_protein))
						|| title.equalsIgnoreCase(getString(R.string.nutritional_info_title_dietary_fiber))
						|| title.equalsIgnoreCase(getString(R.string.nutritional_info_title_fat)) || title.equalsIgnoreCase(getString(R.string.nutritional_info_title_carbohydrates)))
				{
					units += getString(R.string.nutritional_info_units_grams);
				}
				if (title.equalsIgnoreCase(getString(R.string.nutritional_info_title_cholesterol)) || title.equalsIgnoreCase(getString(R.string.nutritional_info_title_sodium)))
				{
					units += getString(R.string.nutritional_info_units_milligrams);
				}				
				nutritionalTextViewValue.setText(formatter.format(nutItem.getAmount()) + units);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				nutritionalContainer.addView(nutritionalItem, layoutParams);
			}
		}
		// Created at the end of onCreate; onResume uses it with recipeID and recipeTitle.
		omnitureTracking = OmnitureUtil.createFreeAppMeasurement(getApplication());
		
		Button spoonButton = (Button) findViewById(R.id.SpoonLogo);
		spoonButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent in = new Intent("com.norvivia.spinner.free.SPINNER");
				startActivity(in);
			}
		});
		
		Button searchButton = (Button)findViewById(R.id.SearcActionBar);
		searchButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent in = new Intent("com.norvivia.spinner.SEARCH");
				startActivity(in);
			}
		});
			
	}

	@Override
	protected void onResume(){
		final String label = getString(R.string.omniture_page_recipe_details_nutritional);		
		OmnitureUtil.trackRecipe(omnitureTracking, getApplication(), label, recipeID, recipeTitle);
    	super.onResume();		
	}	
	
	@Override
	public boolean onSearchRequested()
	{
		// Opens the app's search screen in place of the platform search dialog. Returning false
		// reports that no platform search was started.
		Intent in = new Intent("com.norvivia.spinner.SEARCH");
		startActivity(in);
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.option_menu, menu);
		
		LayoutInflater factoryInflater = getLayoutInflater();
		factoryInflater.setFactory(OptionsMenuFactory.createDefaultFactory(this));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Marks the tapped item's icon as selected, then returns the shared handler's result for
		// the item id as whether the selection was handled.
		CommonOptionMenuHandler.changeMenuItemIconToSelected(this, item);
		return CommonOptionMenuHandler.onOptionsItemSelected(item.getItemId(), this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		CommonOptionMenuHandler.changeMenuOptionsIconsToNormal(this, menu);
		return super.onPrepareOptionsMenu(menu);
	}
}

/*
 * Main spinner screen with three galleries (dishes, main ingredients and ready times) plus spin
 * and view-matches buttons. onCreate fills the base class's image arrays, inflates the layout,
 * passes the galleries and buttons to holder and creates tracking. It calls super.onCreate last,
 * so the base class runs with all of that already in place. Each resume records a page view and
 * sets nextAction before the base class resumes. The options menu marks the spinner entry as the
 * current screen.
 */
package com.norvivia.spinner.free.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Gallery;

import com.norvivia.spinner.free.CommonOptionMenuHandler;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.AllrecipesApplication;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.activity.AbstractSpinnerActivity;
import com.norvivia.spinner.lib.util.OmnitureUtil;
import com.norvivia.spinner.lib.util.OptionsMenuFactory;

public class SpinnerActivity extends AbstractSpinnerActivity {

	private MenuItem menuOption;

	@Override
    protected void onCreate(Bundle savedInstanceState) {

		// Gallery images, normal and selected, set before the base class builds the galleries
		Integer[] dishImages = {R.drawable.dish_main_dish, R.drawable.dish_salad, R.drawable.dish_side_dish,
				R.drawable.dish_soup_stew, R.drawable.dish_appetizer, R.drawable.dish_bread, R.drawable.dish_breakfast,
				R.drawable.dish_cookies, R.drawable.dish_dessert, R.drawable.dish_beverage};
		// Each selected array lists the same choices in the same order as its normal array (10
		// dishes, 13 ingredients, 5 ready times), so index i names the same choice in both.
		Integer[] dishImagesSelected = {R.drawable.dish_main_dish_selected, R.drawable.dish_salad_selected,
				R.drawable.dish_side_dish_selected, R.drawable.dish_soup_stew_selected,
				R.drawable.dish_appetizer_selected, R.drawable.dish_bread_selected, R.drawable.dish_breakfast_selected,
				R.drawable.dish_cookies_selected, R.drawable.dish_dessert_selected, R.drawable.dish_beverage_selected};
		Integer[] ingredientImagesSelected = {R.drawable.ingredient_fruit_selected,
				R.drawable.ingredient_grain_selected, R.drawable.ingredient_lamb_selected,
				R.drawable.ingredient_legume_selected, R.drawable.ingredient_pasta_selected,
				R.drawable.ingredient_pork_selected, R.drawable.ingredient_shell_fish_selected,
				R.drawable.ingredient_vegetable_selected, R.drawable.ingredient_beef_selected,
				R.drawable.ingredient_chesse_selected, R.drawable.ingredient_chiken_selected,
				R.drawable.ingredient_chocolate_selected, R.drawable.ingredient_fish_selected};
		Integer[] ingredientImages = {R.drawable.ingredient_fruit, R.drawable.ingredient_grain,
				R.drawable.ingredient_lamb, R.drawable.ingredient_legume, R.drawable.ingredient_pasta,
				R.drawable.ingredient_pork, R.drawable.ingredient_shell_fish, R.drawable.ingredient_vegetable,
				R.drawable.ingredient_beef, R.drawable.ingredient_cheese, R.drawable.ingredient_chiken,
				R.drawable.ingredient_chocolate, R.drawable.ingredient_fish};
		Integer[] readyImages = {R.drawable.ready_20min, R.drawable.ready_45min, R.drawable.ready_hour,
				R.drawable.ready_slow, R.drawable.ready_any};
		Integer[] readyImagesSelected = {R.drawable.ready_20min_selected, R.drawable.ready_45min_selected,
				R.drawable.ready_hour_selected, R.drawable.ready_slow_selected, R.drawable.ready_any_selected};
		// These are base class fields rather than arguments, so they must be assigned before
		// super.onCreate runs at the end of this method.
		this.dishImages = dishImages;
		this.dishImagesSelected = dishImagesSelected;
		this.ingredientImages = ingredientImages;
		this.ingredientImagesSelected = ingredientImagesSelected;
		this.readyImages = readyImages;
		this.readyImagesSelected = readyImagesSelected;

        // Inflated before super.onCreate, so the views exist when holder is filled and when the
        // base class runs.
        setContentView(R.layout.spinner);		
		holder.setDishGallery((Gallery) findViewById(R.id.dishgallery));
		holder.setIngredientGallery((Gallery) findViewById(R.id.ingredientgallery));
		holder.setTimeGallery((Gallery) findViewById(R.id.timegallery));
		holder.setSpinButton((Button) findViewById(R.id.btn_spin));
		holder.setResultsButton((Button) findViewById(R.id.btn_viewmatches));

		// onResume passes omnitureTracking to trackPage, so it must be created here before the
		// first resume.
		omnitureTracking = OmnitureUtil.createFreeAppMeasurement(this.getApplication());
		animation = AnimationUtils.loadAnimation(this, R.anim.view_matches_button);
		Session.getSession().setSystemInfo(((AllrecipesApplication)getApplication()).getSystemInfo());
		
		Button searchButton = (Button)findViewById(R.id.SearcActionBar);
		searchButton.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				Intent intent = new Intent("com.norvivia.spinner.SEARCH");
				startActivity(intent);
			}					
		});		
		
		// Called last, so every field set above is ready when the base class's onCreate runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		
    	// A page view is recorded on every resume, including the first one after onCreate.
    	String pageName = getString(R.string.omniture_page_spinner);
    	OmnitureUtil.trackPage(omnitureTracking, this.getApplication(), pageName);
		
    	// Set before super.onResume so the base class's resume already sees the free edition's
    	// loading-results action.
    	nextAction = "com.norvivia.spinner.free.LOADING_RESULTS_ACTIVITY";	
		super.onResume();
	}

	@Override
	public boolean onSearchRequested() {
		Intent intent = new Intent("com.norvivia.spinner.SEARCH");
		startActivity(intent);
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
        // Stored for onPrepareOptionsMenu and onOptionsItemSelected, which both depend on this
        // method having run first.
        menuOption = menu.findItem(R.id.OptionMenuSpinner);

        getLayoutInflater().setFactory(OptionsMenuFactory.createDefaultFactory(this));
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		// Restores the spinner entry (enabled, normal icon) before the chosen item is shown as
		// selected.
		menuOption.setEnabled(true);
		menuOption.setIcon(R.drawable.option_icon_spinner);
			
		CommonOptionMenuHandler.changeMenuItemIconToSelected(this,  item);
		
		return CommonOptionMenuHandler.onOptionsItemSelected(item.getItemId(), this);
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Resets every icon to normal, then disables the spinner entry and shows it as selected to
		// mark this screen as the current one.
		CommonOptionMenuHandler.changeMenuOptionsIconsToNormal(this,  menu);
		menuOption.setEnabled(false);
		menuOption.setIcon(R.drawable.option_icon_spinner_selected);
		
		return super.onPrepareOptionsMenu(menu);
	}	
}

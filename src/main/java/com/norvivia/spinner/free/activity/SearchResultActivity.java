/*
 * Shows recipe search results, or a no-results screen when noMatchesFound is set, and records a
 * page view for whichever screen is shown. With results, it wires four sort toggles and eight
 * diet-filter icons into base class fields and hands the results to a list adapter that reports
 * positions back to this activity. Both layouts then share the ghost view, the ad container and
 * the two action-bar buttons set up at the end. The options menu marks the search entry as the
 * current screen.
 */
package com.norvivia.spinner.free.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norvivia.spinner.free.CommonOptionMenuHandler;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.AllrecipesApplication;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.activity.AbstractRecipeListActivity;
import com.norvivia.spinner.lib.activity.AbstractSearchResultActivity;
import com.norvivia.spinner.lib.activity.RecipeListAdapter;
import com.norvivia.spinner.lib.util.OmnitureUtil;
import com.norvivia.spinner.lib.util.OptionsMenuFactory;
import com.omniture.AppMeasurement;

import java.util.HashMap;
import java.util.Map;

public class SearchResultActivity extends AbstractSearchResultActivity {

    CommonOptionMenuHandler optionMenuHandler = new CommonOptionMenuHandler();
	private MenuItem menuOption;
	private AppMeasurement omnitureTracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "Creating Search Result");
        super.onCreate(savedInstanceState);
        
		// Copies the application's system info into the shared session.
		Session.getSession().setSystemInfo(((AllrecipesApplication)getApplication()).getSystemInfo());
		
		omnitureTracking = OmnitureUtil.createFreeAppMeasurement(getApplication());
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.add_favorite_list);

        if(!noMatchesFound){

        	String pageName = getString(R.string.omniture_page_search_results);
        	OmnitureUtil.trackPage(omnitureTracking, getApplication(), pageName);
        	
            // The layout must be set before the findViewById calls below, which find nothing until
            // it is inflated.
            setContentView(R.layout.search_results);
            
    		mRelevanceButton = (ToggleButton)findViewById(R.id.RecipeResultRelevanceButton);
    		mPopularityButton = (ToggleButton)findViewById(R.id.RecipeResultPopularityButton);
    		mTitleButton = (ToggleButton)findViewById(R.id.RecipeResultTitleButton);
    		mRatingButton = (ToggleButton)findViewById(R.id.RecipeResultRatingButton);
    		// Called only after all four toggles are assigned, since it chooses among them.
    		setInitialOrderButton();
                   		
    		mRelevanceButton.setOnClickListener(new AbstractRecipeListActivity.RelevanceButtonClickListener());
    		mPopularityButton.setOnClickListener(new AbstractRecipeListActivity.PopularityButtonClickListener());
    		mTitleButton.setOnClickListener(new AbstractRecipeListActivity.TitleButtonClickListener());
    		mRatingButton.setOnClickListener(new AbstractRecipeListActivity.RatingButtonClickListener());
    		    		
    		// Maps each filter id from Constants to that filter's icon in this layout.
    		filterViews.put(Constants.VEGAN_FILTER_ID, (ImageView)findViewById(R.id.IconSearchVegan));
    		filterViews.put(Constants.VEGETARIAN_FILTER_ID, (ImageView)findViewById(R.id.IconSearchVegetarian));
    		filterViews.put(Constants.LOW_SODIUM_FILTER_ID, (ImageView)findViewById(R.id.IconSearchLowSodium));
    		filterViews.put(Constants.LOW_FAT_FILTER_ID, (ImageView)findViewById(R.id.IconSearchLowFat));
    		filterViews.put(Constants.LOW_CARBS_FILTER_ID, (ImageView)findViewById(R.id.IconSearchLowCarbs));
    		filterViews.put(Constants.NO_DIARY_FILTER_ID, (ImageView)findViewById(R.id.IconSearchNoDairy));
    		filterViews.put(Constants.NO_WHEAT_FILTER_ID, (ImageView)findViewById(R.id.IconSearchNoWheat));
    		filterViews.put(Constants.HIGH_FIBER_FILTER_ID, (ImageView)findViewById(R.id.IconSearchHighFiber));
    		
            keywordsTextView = (TextView)findViewById(R.id.SearchResultName);
            // Runs after keywordsTextView and filterViews are filled in, so init can use them.
            init();

            // Maps the names used by the adapter's row holder to the view ids inside
            // match_result_item.
            Map<String, Integer> viewHolderIds = new HashMap<String, Integer>();
    		viewHolderIds.put("rating", R.id.RecipeRating);
    		viewHolderIds.put("reviews", R.id.ReviewsNumber);
    		viewHolderIds.put("submiter", R.id.SubmitedBy);
    		viewHolderIds.put("thumbnail", R.id.MatchResultItemThumbRecipe);
    		viewHolderIds.put("title", R.id.RecipeTitle);
    		viewHolderIds.put("ads", R.id.adview);
            
    		// If we got less results than pagesize then stop appending
    		if (results.size() < currentParams.pageSize) {
    			// For example, with a page size of 20, a first page of 12 results means there is
    			// no later page and appending stops; exactly 20 keeps appending on.
    			keepOnAppending = false;
    		}    		

    		RecipeListAdapter listAdapter = (RecipeListAdapter)getListAdapter();
			RecipeListAdapter mAdapter = new RecipeListAdapter(mImageDownloader, this, results, "SearchResults://twitt", R.layout.match_result_item, viewHolderIds, getResources());
			// Registers this activity to receive list positions from the adapter.
			mAdapter.setPositionListener(this);
			setListAdapter(mAdapter);
			results.clear();
        }
        else{
        	// In the no-results path, no toggles, filters or adapter are set up, and only the page
        	// name and layout differ.
        	String pageName = getString(R.string.omniture_page_search_no_results);
        	OmnitureUtil.trackPage(omnitureTracking, getApplication(), pageName);
        	
			setContentView(R.layout.search_no_results);			
		}
        
        // Runs for both layouts, so each of them must contain ResultGhost and AdContainer.
        ghostLayoutId =  R.id.ResultGhost;
        createAdHandler(R.id.AdContainer, R.string.doubleclick_long_search_result);

		// Both layouts need SpoonLogo and SearcActionBar, or findViewById returns null and setting
		// the listener throws.
		Button spoonButton = (Button)findViewById(R.id.SpoonLogo);
		spoonButton.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				Intent intent = new Intent("com.norvivia.spinner.free.SPINNER");
				startActivity(intent);
			}					
		});
		
		Button searchButton = (Button)findViewById(R.id.SearcActionBar);
		searchButton.setOnClickListener(new View.OnClickListener() {					
			public void onClick(View v) {
				Intent intent = new Intent("com.norvivia.spinner.SEARCH");
				startActivity(intent);
			}					
		});        
    }

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
        // Stored so that onPrepareOptionsMenu and onOptionsItemSelected can change this screen's
        // own entry; both depend on this method having run first.
        menuOption = menu.findItem(R.id.OptionMenuSearch);

        getLayoutInflater().setFactory(OptionsMenuFactory.createDefaultFactory(this));
		return true;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
		// Undoes what onPrepareOptionsMenu did to this screen's entry (re-enabled, normal icon)
		// before the chosen item gets its selected icon.
		menuOption.setEnabled(true);
		menuOption.setIcon(R.drawable.option_icon_search);
			
		CommonOptionMenuHandler.changeMenuItemIconToSelected(this,  item);
		
		return CommonOptionMenuHandler.onOptionsItemSelected(item.getItemId(), this);
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Resets every icon to normal, then disables the search entry and shows it as selected to
		// mark this screen as the current one.
		CommonOptionMenuHandler.changeMenuOptionsIconsToNormal(this,  menu);
		menuOption.setEnabled(false);
		menuOption.setIcon(R.drawable.option_icon_search_selected);
		
		return super.onPrepareOptionsMenu(menu);
	}	
	
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests a 32-bit RGBA window surface once the window is attached.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }    
}

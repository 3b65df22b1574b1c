/*
 * Shows spinner matches as a list that grows page by page, or a no-matches message built from the
 * chosen ingredient, dish and preparation. onCreate picks one of two layouts from the inherited
 * noMatchesFound flag, hands the first page in results to a RecipeListAdapter, and wires the sort
 * toggles, header buttons and ads. loadNextPage starts a GetMoreRecipesAsyncTask whose callbacks
 * share isLoadingData, keepOnAppending and currentParams.pageNumber with it. Because of this
 * sharing, at most one page request runs at a time and paging stops after a short page.
 */
package com.norvivia.spinner.free.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norvivia.spinner.free.CommonOptionMenuHandler;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.AllrecipesApplication;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.activity.AbstractSpinnerMatchResultsActivity;
import com.norvivia.spinner.lib.activity.RecipeListAdapter;
import com.norvivia.spinner.lib.activity.async.AbstractGetRecipesAsyncTask;
import com.norvivia.spinner.lib.activity.async.GetRecipeParams;
import com.norvivia.spinner.lib.api.DinnerSpinnerService;
import com.norvivia.spinner.lib.api.DinnerSpinnerServiceFactory;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.ErrorMessage;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.FavoritesDao;
import com.norvivia.spinner.lib.util.OmnitureUtil;
import com.norvivia.spinner.lib.util.OptionsMenuFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpinnerMatchResultsActivity extends AbstractSpinnerMatchResultsActivity
{

	static final String TAG = SpinnerMatchResultsActivity.class.getSimpleName();
	/**
	 * Cleared once a page arrives with fewer items than currentParams.pageSize, after which
	 * loadNextPage does nothing. Example: with pageSize 20, a first page of 20 keeps it true and a
	 * later page of 7 sets it false.
	 */
	private boolean keepOnAppending = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		
		final AllrecipesApplication app = (AllrecipesApplication) this.getApplication();
		final Session s = Session.getSession();
		// Copies the application's system info into the shared session before the layout is
		// chosen.
		s.setSystemInfo(app.getSystemInfo());

		int resultsSize = 0;
		if (!noMatchesFound)
		{
			setContentView(R.layout.match_result);

			// Passed with R.layout.match_result_item to the adapter, pairing each field key with a
			// view id in the row layout.
			Map<String, Integer> toMap = new HashMap<String, Integer>();
			toMap.put("rating", R.id.RecipeRating);
			toMap.put("reviews", R.id.ReviewsNumber);
			toMap.put("submiter", R.id.SubmitedBy);
			toMap.put("thumbnail", R.id.MatchResultItemThumbRecipe);
			toMap.put("title", R.id.RecipeTitle);
			toMap.put("ads", R.id.adview);
			toMap.put("adcontainer", R.id.AdContainer);

			// if there're less results then page size we know it's the last
			// page
			if (results.size() < currentParams.pageSize)
			{
				keepOnAppending = false;
			}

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
			
			// Counted before results.clear() below, because this is the number the MatchesNumber
			// label shows; after clearing, results.size() would be 0.
			resultsSize = results.size();
			RecipeListAdapter mAdapter = new RecipeListAdapter(mImageDownloader, this, results, "Results://twitt", R.layout.match_result_item,
					toMap, getResources());
			mAdapter.setPositionListener(this);
			results.clear();
			setListAdapter(mAdapter);
		}
		else
		{
			setContentView(R.layout.match_result_no_matches);
			TextView tv = (TextView) findViewById(R.id.MatchesResult);
			String copy = getString(R.string.matches_result_copy);
			// An "any" preparation, compared ignoring case, switches to the alternate template.
			// Both templates are formatted with the ingredient name, dish type and preparation
			// description, in that order.
			if(preparation.getDescription().equalsIgnoreCase("any")){
				copy = getString(R.string.matches_result_copy_any);
			}
			copy = String.format(copy, ingredient.getName(), dish.getDishType(), preparation.getDescription());
			tv.setText(copy);
		}
		// Runs in both branches, so each layout must provide DishSmallIcon, IngredientSmallIcon,
		// MatchesNumber and ReadyIn, which are dereferenced right away.
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.add_favorite_list);
		mDishImageView = (ImageView) findViewById(R.id.DishSmallIcon);
		mIngredientsImageView = (ImageView) findViewById(R.id.IngredientSmallIcon);
		mMatchesNumber = (TextView) findViewById(R.id.MatchesNumber);
		mReadyTextView = (TextView) findViewById(R.id.ReadyIn);
		mDishImageView.setImageLevel(dish.getId());
		mIngredientsImageView.setImageLevel(ingredient.getId());
		// In the no-matches branch resultsSize is still 0.
		mMatchesNumber.setText(String.valueOf(resultsSize));
		mReadyTextView.setText(readyInConverter.get(preparation.getMinutes()));
		mRelevanceButton = (ToggleButton) findViewById(R.id.RecipeResultRelevanceButton);
		mPopularityButton = (ToggleButton) findViewById(R.id.RecipeResultPopularityButton);
		mTitleButton = (ToggleButton) findViewById(R.id.RecipeResultTitleButton);
		mRatingButton = (ToggleButton) findViewById(R.id.RecipeResultRatingButton);
		// Sort toggles get listeners only when there is a list to reorder. In the no-matches
		// layout they are looked up but left without listeners.
		if (!noMatchesFound)
		{
			setInitialOrderButton();
			mRelevanceButton.setOnClickListener(new RelevanceButtonClickListener());
			mPopularityButton.setOnClickListener(new PopularityButtonClickListener());
			mTitleButton.setOnClickListener(new TitleButtonClickListener());
			mRatingButton.setOnClickListener(new RatingButtonClickListener());
		}
		ghostLayoutId = R.id.ResultGhost;
		omnitureTracking = OmnitureUtil.createFreeAppMeasurement(getApplication());
		createAdHandler(R.id.AdContainer, R.string.doubleclick_long_spin_result);
	}
	
	@Override
	protected void onResume(){
		final String label = getString(R.string.omniture_page_spinner_match_results);
		OmnitureUtil.trackPage(omnitureTracking, this.getApplication(), label);
		super.onResume();
	}

	@Override
	protected void loadNextPage()
	{
		// isLoadingData is set in the task's onPreExecute, which runs synchronously inside
		// execute. A second call before the page returns is therefore ignored.
		if (!isLoadingData && keepOnAppending)
		{
			FavoritesDao dao = new FavoritesDao(this);
			DinnerSpinnerService service = DinnerSpinnerServiceFactory.getInstance(this);
			AbstractGetRecipesAsyncTask asyncTask = new GetMoreRecipesAsyncTask(service, dao);
			// Incremented before the request so the task reads the next page number from the
			// shared currentParams; a failed response undoes this in onPostExecute.
			currentParams.pageNumber++;
			asyncTask.execute(new GetRecipeParams[] { currentParams });
		}
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		Window window = getWindow();

		// Requests a 32-bit RGBA window surface.
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onStop(){
		super.onStop();
	}	

	protected class GetMoreRecipesAsyncTask extends AbstractGetRecipesAsyncTask
	{

		public GetMoreRecipesAsyncTask(DinnerSpinnerService service, FavoritesDao dao)
		{
			super(service, dao);
		}

		@Override
		protected void onPostExecute(ActionResponse<List<RecipeItem>> response)
		{
			List<RecipeItem> searchResult = response.getResponseObject();
			// Status 1 is the success case; any other status takes the rollback and dialog path.
			if (response.getStatus() == 1)
			{
				RecipeListAdapter mAdapter = (RecipeListAdapter) getListAdapter();

				// append to existing list of recipes
				if (searchResult.size() < currentParams.pageSize)
				{
					keepOnAppending = false;
				}
				
				// The label is refreshed from the adapter's total count after appending. For
				// example, 20 rows shown plus 7 appended displays 27.
				mAdapter.addRecipes(SpinnerMatchResultsActivity.this, searchResult, currentComparator);
				mMatchesNumber.setText(String.valueOf(mAdapter.getCount()));
				isLoadingData = false;
			}
			else
			{
				// Let a later loadNextPage request the same page again.
				currentParams.pageNumber--;
				// Cleared on failure too, so a failed request does not block later paging.
				isLoadingData = false;
				// Error codes are strings, so each constant goes through String.valueOf before
				// comparing. A code matching neither constant, or a null error, gets the generic
				// dialog.
				ErrorMessage error = response.getError();
				if (error != null)
				{
					// -1: no internet connection, 500: server error
					if (error.getCode().equals(String.valueOf(Constants.HTTP_CANNOT_CONNECT)))
					{
						showDialog(Constants.DIALOG_CONNECTION);
					}
					else if (error.getCode().equals(String.valueOf(Constants.HTTP_INTERNAL_ERROR)))
					{
						showDialog(Constants.DIALOG_SERVER_ERROR);
					}
					else
					{
						showDialog(Constants.DIALOG_ERROR);
					}
				}
				else
				{
					showDialog(Constants.DIALOG_ERROR);
				}
			}
		}

		@Override
		protected void onPreExecute()
		{
			isLoadingData = true;
			Toast t = Toast.makeText(SpinnerMatchResultsActivity.this, R.string.search_loading_more_results_message,
					Toast.LENGTH_SHORT);
			t.show();
		}
	}

	@Override
	public boolean onSearchRequested()
	{
		Intent in = new Intent("com.norvivia.spinner.SEARCH");
		startActivity(in);
		// Opens the app's own search screen instead of the platform search dialog. Returning false
		// reports that no platform search was started.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// With no matches, no option menu is built, and returning false keeps it hidden.
		if (!noMatchesFound){
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.option_menu, menu);
			LayoutInflater factoryInflater = getLayoutInflater();
			factoryInflater.setFactory(OptionsMenuFactory.createDefaultFactory(this));
			return true;
		}else{
			return false;	
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean ret;
		if (!noMatchesFound){
			CommonOptionMenuHandler.changeMenuItemIconToSelected(this, item);
			ret = CommonOptionMenuHandler.onOptionsItemSelected(item.getItemId(), this);
		}else{
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Called before each showing of the menu; it pairs with changeMenuItemIconToSelected in
		// onOptionsItemSelected.
		CommonOptionMenuHandler.changeMenuOptionsIconsToNormal(this, menu);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		// Stores the new intent so later getIntent calls return it rather than the one that first
		// started the activity.
		setIntent(intent);
		super.onNewIntent(intent);
	}
}

/*
 * Shows one recipe's details by filling a DetailsViewHolder with this layout's views and passing
 * it to the inherited fillDetails. Before that call, onCreate assigns layoutId, the ingredient and
 * direction item layouts, the per-field ids and adContainerId. Any use of these fields inside
 * fillDetails therefore sees this activity's values. Resume reports the viewed recipe to
 * analytics, and options menu work goes to CommonOptionMenuHandler.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivia.spinner.free.CommonOptionMenuHandler;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.activity.AbstractSpinnerRecipeDetailsActivity;
import com.norvivia.spinner.lib.activity.DetailsViewHolder;
import com.norvivia.spinner.lib.util.OmnitureUtil;
import com.norvivia.spinner.lib.util.OptionsMenuFactory;

public class SpinnerRecipeDetailsActivity extends AbstractSpinnerRecipeDetailsActivity
{
	private static final String TAG = SpinnerRecipeDetailsActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// layoutId names a second, resumed details layout, separate from the content layout set on
		// the next line.
		layoutId = R.layout.recipe_details_resumed;
		setContentView(R.layout.recipe_details);
		anim = AnimationUtils.loadAnimation(this, R.anim.add_favorite_details);

		// Each view is cast to the widget type of the holder field it fills. A view of another
		// type in recipe_details would throw ClassCastException here.
		DetailsViewHolder mViewHolder = new DetailsViewHolder();
		mViewHolder.mRecipeImage = (ImageView) findViewById(R.id.RecipeDetailThumb);
		mViewHolder.mRecipeTitle = (TextView) findViewById(R.id.RecipeDetailTitle);
		mViewHolder.mRecipeAverageRating = (ImageView) findViewById(R.id.RecipeDetailRating);
		mViewHolder.mRecipeReviewCount = (TextView) findViewById(R.id.RecipeDetailReviewValue);
		mViewHolder.mRecipeSubmitter = (TextView) findViewById(R.id.RecipeDetailSubmittedByValue);
		mViewHolder.mRecipeReadyIn = (TextView) findViewById(R.id.RecipeDetailReadyValue);
		mViewHolder.mRecipeServings = (TextView) findViewById(R.id.RecipeDetailServingsValue);
		mViewHolder.mRecipeDetails = (TextView) findViewById(R.id.RecipeDetailsSummaryCopy);
		mViewHolder.mRecipeIngredients = (LinearLayout) findViewById(R.id.RecipeDetailsIngredients);
		mViewHolder.mDirectionsContainer = (LinearLayout) findViewById(R.id.RecipeDetailDirectionContainer);
		mViewHolder.mRecipeNutritional = (Button) findViewById(R.id.RecipeDetailNutritionalInfoButton);
		mViewHolder.mRecipeReviews = (Button) findViewById(R.id.RecipeDetailReviewsButton);
		mViewHolder.mRecipeDetailsCopyright = (TextView) findViewById(R.id.RecipeDetailCopyright);
		mViewHolder.mViewRecipeButton = (ImageButton) findViewById(R.id.RecipeDetailReadMoreButton);
		mViewHolder.mActionBarShareButton = (ImageButton)findViewById(R.id.ActionbarShare);

		// Stores ids for the ingredient and direction row layouts, the per-field views and the ad
		// container in inherited fields. The per-field ids repeat the ones looked up for the
		// holder above.
		mCopyLayoutId = R.id.DetailContentGhost;
		mIngredientsItemLayout = R.layout.recipe_details_ingredient_item;
		mIngredientsLabelName = R.id.RecipeDetailsIngredientItemLabel;
		mIngredientsLabelText = R.id.RecipeDetailsIngredientItemText;
		mDirectionsItemLayout = R.layout.recipe_details_directions_item;
		mDirectionsItemNumber = R.id.RecipeDetailsDirectionsItemNumber;
		mDirectionsItemText = R.id.RecipeDetailsDirectionsItemText;
		recipeImageId = R.id.RecipeDetailThumb;
		recipeTitleId = R.id.RecipeDetailTitle;
		recipeAverageRatingId = R.id.RecipeDetailRating;
		recipeReviewCountId = R.id.RecipeDetailReviewValue;
		recipeSubmitterId = R.id.RecipeDetailSubmittedByValue;
		recipeReadyInId = R.id.RecipeDetailReadyValue;
		recipeServingsId = R.id.RecipeDetailServingsValue;
		recipeDetailsId = R.id.RecipeDetailsSummaryCopy;
		recipeDetailsIngredientsId = R.id.RecipeDetailsIngredients;
		recipeDetailDirectionContainerId = R.id.RecipeDetailDirectionContainer;
		recipeDetailNutritionalInfoButtonId = R.id.RecipeDetailNutritionalInfoButton;
		recipeDetailReviewsButtonId = R.id.RecipeDetailReviewsButton;
		recipeDetailCopyrightId = R.id.RecipeDetailCopyright;
		adContainerId = R.id.ResumeAdContainer;
		// The banner goes into AdContainer, while adContainerId above points at ResumeAdContainer.
		createAdHandler(R.id.AdContainer, R.string.doubleclick_long_receipe_detail);
		// Runs only after all the id fields above are set; false is passed as its second argument.
		fillDetails(mViewHolder, false);
		// Created after fillDetails; onResume reads it for tracking.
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
	public boolean onSearchRequested()
	{
		// Opens the app's search screen in place of the platform search dialog. Returning false
		// tells the framework that it started no search itself.
		Intent in = new Intent("com.norvivia.spinner.SEARCH");
		startActivity(in);
		return false;
	}

	@Override
	protected void onStop(){
		super.onStop();
	}
	@Override
    protected void onResume(){
    	final String label = getString(R.string.omniture_page_recipe_details);
		// Sends the page label with the recipe's type-specific id and title from the inherited
		// result field, so result must be set by the time the activity resumes.
		OmnitureUtil.trackRecipe(omnitureTracking, getApplication(), label, result.getRecipeTypeSpecificId(), result.getTitle());
    	super.onResume();
    }	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		Window window = getWindow();

		// Requests a 32-bit RGBA surface for this window.
		window.setFormat(PixelFormat.RGBA_8888);
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);

		LayoutInflater factoryInflater = getLayoutInflater();
		// Installs the default options-menu factory on the layout inflater after option_menu is
		// inflated.
		factoryInflater.setFactory(OptionsMenuFactory.createDefaultFactory(this));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The tapped item's icon is switched to its selected look before the handler acts on the
		// item id. onPrepareOptionsMenu resets the icons the next time the menu is shown.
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

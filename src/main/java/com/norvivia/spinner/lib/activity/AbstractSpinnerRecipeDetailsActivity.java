/*
 * Shows one Recipe on screen and routes the user to its nutrition, reviews, full web page and
 * share screens. onCreate takes the recipe from the "results" extra. When the activity is reopened
 * through the Twitter callback URI and the session says a share is in progress, it takes the
 * recipe from the session instead. fillDetails writes the recipe into a DetailsViewHolder. The
 * share button starts a context-menu activity for a result, and a result code of 100 makes
 * showFadeAnimation lay a freshly filled copy of the layout over the screen and remove it when the
 * animation ends. onResume finishes Twitter OAuth from the callback URI and posts the title and
 * link. Whether the session reports a free app decides the intent action names, the callback
 * scheme and whether ads load.
 */
package com.norvivia.spinner.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvivia.spinner.R;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.activity.async.PostTwitterUpdate;
import com.norvivia.spinner.lib.bean.Nutrient;
import com.norvivia.spinner.lib.bean.RateReview;
import com.norvivia.spinner.lib.bean.Recipe;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.twitter.TwitterSessionManager;
import com.norvivia.spinner.lib.util.AdvertisementHandler;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;
import com.norvivia.spinner.lib.util.ImageDownloader;
import com.norvivia.spinner.lib.util.ImageDownloaderManager;
import com.omniture.AppMeasurement;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class AbstractSpinnerRecipeDetailsActivity extends Activity {

	protected static final String TAG = AbstractSpinnerRecipeDetailsActivity.class.getSimpleName();
	public static final String RESULTS_KEY ="results";
	/**
	 * Not assigned in this class; a subclass must set it before a result code of 100 reaches
	 * showFadeAnimation.
	 */
	protected Animation anim;
	protected Session session;
	protected AppMeasurement omnitureTracking;

	protected int userId = 0;
	protected int recipeType = 0;
	protected int recipeTypeSpecificId = 0;
	protected int servings = 0;
	/**
	 * The recipe every fill method and click listener reads; listeners read it at click time, not
	 * when they were attached.
	 */
	protected Recipe result;
	private AdvertisementHandler adHandler;
	/**
	 * Set to the free-app flag in onCreate; when true, onResume loads ads, which needs
	 * createAdHandler to have been called first.
	 */
	private boolean showAds;

	//Views
	protected  int layoutId;
	protected  int recipeImageId;
	protected  int recipeTitleId;
	protected  int recipeAverageRatingId;
	protected  int recipeReviewCountId;
	protected  int recipeSubmitterId;
	protected  int recipeReadyInId;
	protected  int recipeServingsId;
	protected  int recipeDetailsId;
	protected  int recipeDetailsIngredientsId;
	protected  int recipeDetailDirectionContainerId;
	protected  int recipeDetailNutritionalInfoButtonId;
	protected  int recipeDetailReviewsButtonId;
	protected  int recipeDetailCopyrightId;
	protected  int mIngredientsItemLayout;
	protected  int mIngredientsLabelName;
	protected  int mIngredientsLabelText;
	protected  int mDirectionsItemLayout;
	protected  int mDirectionsItemNumber;
	protected  int mDirectionsItemText;
	
	
	
	


	protected  int adContainerId;
	protected  int mCopyLayoutId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ConnectionStatusUtil.initialize(this);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		session = Session.getSession();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The extra is read twice, and result is only set when it is present, so result stays null
		// otherwise.
		if (extras != null && null!=extras.getSerializable(RESULTS_KEY)) {
			result = (Recipe) extras.getSerializable(RESULTS_KEY);
		}

		Uri uri = getIntent().getData();
		// The scheme must match the callbackUrl that the share listener sends, so that the Twitter
		// redirect is recognised here and in onResume.
		String twitterCallBackURI= "DetailsPro://twitt";
		if(session.isFreeApp(this)){
			twitterCallBackURI="Details://twitt";
		}
		// On return from Twitter the intent may not carry the recipe, so the one stored in the
		// session when the user pressed share is restored.
		if (uri != null && (uri.toString().startsWith(twitterCallBackURI))) {
			if(session.isSharedOnTwitter()){
				result = session.getSelectedRecipe();
			}
		}
		showAds=session.isFreeApp(this);




	}
	/**
	 * The same ad unit id is passed for both ad-unit arguments.
	 */
	public void createAdHandler(int adContainerID,int mpuAdUnitId){
		adHandler=new AdvertisementHandler(this,adContainerID,mpuAdUnitId,mpuAdUnitId);
	}
	/**
	 * adHandler is null until createAdHandler has been called.
	 */
	public void loadAdvertisement(){
		adHandler.loadAdvertisement();
	}






	@Override
	protected void onDestroy() {
		// Drops the reference to the recipe so it is not kept once the activity is destroyed.
		result=null;
		super.onDestroy();
	}




	/**
	 * Inflates a new, parentless copy of layoutId and stores its sub-views in a DetailsViewHolder
	 * kept as the view's tag. The view-recipe and share button fields are not set here, which is
	 * why fillDetails skips them when isAnimation is true.
	 */
	protected View getClonedView() {

		LayoutInflater inflaterAux = LayoutInflater.from(getApplicationContext());
		LinearLayout clonedLayout = (LinearLayout)inflaterAux.inflate(layoutId, null);

		DetailsViewHolder holder = new DetailsViewHolder();

		holder.mRecipeImage = (ImageView) clonedLayout.findViewById(recipeImageId);
		holder.mRecipeTitle = (TextView) clonedLayout.findViewById(recipeTitleId);
		holder.mRecipeAverageRating = (ImageView)clonedLayout.findViewById(recipeAverageRatingId);
		holder.mRecipeReviewCount = (TextView) clonedLayout.findViewById(recipeReviewCountId);
		holder.mRecipeSubmitter = (TextView) clonedLayout.findViewById(recipeSubmitterId);
		holder.mRecipeReadyIn = (TextView) clonedLayout.findViewById(recipeReadyInId);
		holder.mRecipeServings = (TextView) clonedLayout.findViewById(recipeServingsId);
		holder.mRecipeDetails = (TextView) clonedLayout.findViewById(recipeDetailsId);
		holder.mRecipeIngredients = (LinearLayout) clonedLayout.findViewById(recipeDetailsIngredientsId);
		holder.mDirectionsContainer = (LinearLayout) clonedLayout.findViewById(recipeDetailDirectionContainerId);
		holder.mRecipeNutritional = (Button) clonedLayout.findViewById(recipeDetailNutritionalInfoButtonId);
		holder.mRecipeReviews = (Button) clonedLayout.findViewById(recipeDetailReviewsButtonId);
		holder.mRecipeDetailsCopyright= (TextView) clonedLayout.findViewById(recipeDetailCopyrightId);
		holder.adContainer=(RelativeLayout) clonedLayout.findViewById(adContainerId);

		clonedLayout.setTag(holder);

		return clonedLayout;
	}

	private void showFadeAnimation() {

		final LinearLayout copyContainer= (LinearLayout) findViewById(mCopyLayoutId);

		// The listener is replaced on every call; when the animation ends, the overlay copy is
		// removed so the live layout underneath shows again.
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				copyContainer.removeAllViews();
			}
		});

		View clonedView = getClonedView();
		DetailsViewHolder holder = (DetailsViewHolder) clonedView.getTag();
		// The copy gets its own ad handler so that its ad container is filled separately from the
		// live one.
		AdvertisementHandler clonedViewAdHandler = new AdvertisementHandler(this,adContainerId,R.string.doubleclick_long_receipe_detail,R.string.doubleclick_long_receipe_detail);
		// isAnimation true copies the drawable from the on-screen image instead of downloading
		// again, and skips attaching button listeners.
		fillDetails(holder, true);
		clonedViewAdHandler.loadAdvertisement();

		copyContainer.addView(clonedView);
		copyContainer.startAnimation(anim);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The check is on resultCode, not requestCode, so any started activity that returns 100
		// triggers the fade.
		switch (resultCode) {
		case 100:
			showFadeAnimation();
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}




	protected void fillDetails(DetailsViewHolder holder, boolean isAnimation){

				// On the live layout the image is downloaded from the recipe URL; the copy reuses
				// the drawable already shown, so no second download is needed.
				if(!isAnimation){
		    		/* Set image if needed */
		    		ImageDownloader mImageDownloader = ImageDownloaderManager.getImageDownloader();
		    		
		    		mImageDownloader.download(result.getImageUrl(), null, holder.mRecipeImage, false);
		    	}else{
		    		ImageView image = (ImageView) findViewById(recipeImageId);
		    		holder.mRecipeImage.setImageDrawable(image.getDrawable());
		    	}
				holder.mRecipeImage.setScaleType(ImageView.ScaleType.FIT_XY);
			
				/* Set Recipe title */
				holder.mRecipeTitle.setText(result.getTitle());
				
				/* Creates Layout Inflater used to instantiate ingredients and directions */
		        LayoutInflater mLayoutInflater = LayoutInflater.from(getApplicationContext());
		        
		        /* Set recipe ratings */
		        int halfRating = (int) (result.getReview().getAverageRating() * 2);
		        holder.mRecipeAverageRating.setImageLevel(halfRating);
		        
		        /* Set recipe number of ratings */
		        String numberRatings = getString(R.string.ratings_number);
		        // Exactly one rating uses the singular text. Any other count is formatted with
		        // locale grouping, so 1234 shows as "1,234" in an English locale.
		        if(result.getReview().getRatingCount() == 1){
		        	numberRatings = getString(R.string.single_rating_text);
		        }else{
		        	numberRatings = String.format(numberRatings, NumberFormat.getInstance().format(result.getReview().getRatingCount()));
		        }
		        holder.mRecipeReviewCount.setText(numberRatings);
		        
		        /* Set recipe submit by */
		        String submitedByString = getString(R.string.recipe_detail_submitted_by_copy);
		        holder.mRecipeSubmitter.setText(submitedByString + " " + result.getReviewer().getName());
		        
		        /* Set recipe ready in */
		        String readyInString = result.getReadyInTime();
		        // An empty ready-in time is shown as "N/A".
		        if("".equals(readyInString)){
		        	readyInString = "N/A";
		        }
		        holder.mRecipeReadyIn.setText(readyInString);
		        
		        /* Set recipe servings */
		        holder.mRecipeServings.setText(String.valueOf(result.getServings()));
		        
		        /* Set recipe description */
		        holder.mRecipeDetails.setText(result.getDescription());
		        
		        /* Sets recipe ingredients */
		        List<String> ingredientsList = result.getIngredients();
		        // Each ingredient gets its own inflated row, and rows are appended without
		        // clearing the container first. An empty string hides the dash and leaves the
		        // value text as inflated. A string ending in ":" shows its text without the dash,
		        // and any other string shows the dash before it.
		        for(String ingredientsString : ingredientsList){
		        	LinearLayout mIngredientsLayout = (LinearLayout)mLayoutInflater.inflate(mIngredientsItemLayout, null);
		        	TextView name = (TextView) mIngredientsLayout.findViewById(mIngredientsLabelName);
		        	TextView value = (TextView) mIngredientsLayout.findViewById(mIngredientsLabelText);
		        	
		        	if ("".equals(ingredientsString)) {
		        		name.setVisibility(View.GONE);
	                } else {
	                	if(ingredientsString.endsWith(":")){
	                		name.setVisibility(View.GONE);
	                	}else{
	                		name.setVisibility(View.VISIBLE);
	                	}
	                	name.setText(R.string.dash);
						value.setText(ingredientsString);
	                }
		        	
		        	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
		                    LinearLayout.LayoutParams.FILL_PARENT, 
		                    LinearLayout.LayoutParams.WRAP_CONTENT);
		        	
		        	holder.mRecipeIngredients.addView(mIngredientsLayout,p);
		        }
		        
		        /* Sets recipe directions */
		        List<String> directionsList = result.getDirections();
		        // Steps are numbered from 1 in list order, with the dot string appended, e.g. "1"
		        // followed by the dot text.
		        int i = 1;
		        for(String directions : directionsList){
		        	LinearLayout mDirectionsLayout = (LinearLayout)mLayoutInflater.inflate(mDirectionsItemLayout, null);
		        	TextView number = (TextView) mDirectionsLayout.findViewById(mDirectionsItemNumber);
		        	TextView text = (TextView) mDirectionsLayout.findViewById(mDirectionsItemText);
		        	
		        	number.setText(String.valueOf(i)+getString(R.string.dot));
		        	
		        	text.setText(String.valueOf(directions));
		        	
		        	i++;
		        	
		        	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
		                    LinearLayout.LayoutParams.FILL_PARENT, 
		                    LinearLayout.LayoutParams.WRAP_CONTENT);
		        	
		        	holder.mDirectionsContainer.addView(mDirectionsLayout,p);
		        }
		        
                String strAux;
		        
		        /* Set nutritional information */
		        if(null == result.getNutrients() || result.getNutrients().size() == 0){
		        	strAux = getString(R.string.recipe_detail_no_nutritional_info);
		        	holder.mRecipeNutritional.setText(strAux);
		        }else{
		        	int calories = (int)Math.round(result.getNutrients().get(0).getAmount());	
		        	StringBuilder sb = new StringBuilder();
		        	sb.append(NumberFormat.getInstance().format(calories));
		        	sb.append(" ");
		        	sb.append(getString(R.string.recipe_detail_calories_serving));
	        	    holder.mRecipeNutritional.setText(sb.toString());	  
	        	    holder.mRecipeNutritional.setOnClickListener(new NutritionalInfoClickListener());
		        }
		        
		        /* Set reviews */
		        if(result.getReview() == null || result.getReview().getRatingCount() == 0){
		        	strAux = getString(R.string.recipe_detail_no_reviews);
		        	holder.mRecipeReviews.setText(strAux);
		        }else {
		        	StringBuilder sb = new StringBuilder();
		        	sb.append(NumberFormat.getInstance().format(result.getReview().getReviewCount()));
		        	sb.append(" ");
		        	sb.append(getString(R.string.recipe_detail_review_copy));
		        	holder.mRecipeReviews.setText(sb.toString());
		        	holder.mRecipeReviews.setOnClickListener(new ReviewsClickListener());
		        }
		        
		        /* Set current year */
		        String currentYearString = getString(R.string.recipe_detail_copyright);
		        String strDate = String.format(currentYearString, Calendar.getInstance());
		        holder.mRecipeDetailsCopyright.setText(strDate);
		        
		        /* Set view full recipe and share button listeners */
		        
		        if(!isAnimation){
		        holder.mViewRecipeButton.setOnClickListener(new WebViewClickListener());
		        
		        holder.mActionBarShareButton.setOnClickListener(new View.OnClickListener() {
		        	
					@Override
					public void onClick(View v) {
						// The recipe is saved in the session before leaving, so the Twitter
						// callback can restore it in onCreate. Request code 100 pairs with the
						// resultCode check in onActivityResult.
						RecipeItem mRecipeItem = new RecipeItem(result);
						String intentActionName = "com.norvivia.spinner.pro.RECIPE_CONTEXT_MENU";
						String callbackUrl ="DetailsPro://twitt";
						session.setSelectedRecipe(result);
						if(session.isFreeApp(v.getContext())){
							intentActionName = "com.norvivia.spinner.RECIPE_CONTEXT_MENU";
							 callbackUrl ="Details://twitt";
						}
					 	Intent i = new Intent(intentActionName);
				        i.putExtra("recipe", mRecipeItem);
				        i.putExtra("callbackUrl", callbackUrl);
				        i.putExtra("recipedetails",true);
				        startActivityForResult(i,100);
					}
				});
		        }
	}
	
	/**
	 * Fills only the title, ingredients and directions, adding the direction rows to the flipper
	 * instead of a plain container. The pagination shows step 1 of the total; after five
	 * directions i is 6, so the total is "5".
	 */
	protected void fillDetailsLandscape(DetailsViewHolder holder, boolean isAnimation){
       
		
	/* Set Recipe title */
	holder.mRecipeTitle.setText(result.getTitle());
	

	
	/* Creates Layout Inflater used to instantiate ingredients and directions */
    LayoutInflater mLayoutInflater = LayoutInflater.from(getApplicationContext());
    
    /* Sets recipe ingredients */
    List<String> ingredientsList = result.getIngredients();
    for(String ingredientsString : ingredientsList){
    	LinearLayout mIngredientsLayout = (LinearLayout)mLayoutInflater.inflate(mIngredientsItemLayout, null);
    	TextView name = (TextView) mIngredientsLayout.findViewById(mIngredientsLabelName);
    	TextView value = (TextView) mIngredientsLayout.findViewById(mIngredientsLabelText);
    	
    	if ("".equals(ingredientsString)) {
    		name.setVisibility(View.GONE);
        } else {
        	if(ingredientsString.endsWith(":")){
        		name.setVisibility(View.GONE);
        	}else{
        		name.setVisibility(View.VISIBLE);
        	}
        	name.setText(R.string.dash);
			value.setText(ingredientsString);
        }
    	
    	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
    	
    	holder.mRecipeIngredients.addView(mIngredientsLayout,p);
    }
    
    /* Sets recipe directions */
    List<String> directionsList = result.getDirections();
    int i = 1;
    for(String directions : directionsList){
    	LinearLayout mDirectionsLayout = (LinearLayout)mLayoutInflater.inflate(mDirectionsItemLayout, null);
    	TextView number = (TextView) mDirectionsLayout.findViewById(mDirectionsItemNumber);
    	TextView text = (TextView) mDirectionsLayout.findViewById(mDirectionsItemText);
    	
    	number.setText(String.valueOf(i)+getString(R.string.dot));
    	
    	text.setText(String.valueOf(directions));
    	text.setTextColor(Color.BLACK);
    	
    	i++;
    	
    	LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
    	
    	holder.mDirectionsContainerFlipper.addView(mDirectionsLayout,p);
    }
    holder.mPaginationStepCurrent.setText("1");
    holder.mPaginationStepTotal.setText(Integer.toString(i-1));
    // Posting to the view queues the scroll until after the new rows are laid out, so the view
    // scrolls to the real bottom.
    final ScrollView view = holder.mRecipeDetailScrollView;
	view.post(new Runnable()          
	{
	    public void run () {
	        view.fullScroll(View.FOCUS_DOWN);
	    }
	});
    
	}
	
	@Override
	protected void onResume() {
		// Ads are requested on every resume in the free app.
		if(showAds){
			loadAdvertisement();	
		}
		Uri uri = getIntent().getData();
		String twitterCallBackURI= "DetailsPro://twitt";
		if(session.isFreeApp(this)){
			twitterCallBackURI="Details://twitt";
		}
		if (uri != null && (uri.toString().startsWith(twitterCallBackURI))) {
			// The callback data is cleared from the intent so that a later resume does not verify
			// and post a second time.
			setIntent(new Intent(getIntent()).setData(null));
			String verifier = uri.getQueryParameter("oauth_verifier");
			TwitterSessionManager twitterSession = TwitterSessionManager.getInstance(Session.getSession().isFreeApp(this));
			// The tweet, made of the title, a space and the detail URL, is only posted when the
			// verifier yields access keys.
			boolean verificationComplete = twitterSession.setAccessKeys(verifier);
			if (verificationComplete) {
				PostTwitterUpdate mPostTwitterUpdate = new PostTwitterUpdate(this);
				StringBuilder sb = new StringBuilder();
				sb.append(result.getTitle());
				sb.append(" ");
				sb.append(result.getDetailUrl());
			    mPostTwitterUpdate.execute(sb.toString());
			}
		}
		super.onResume();
	}
	
	/**
	 * Sends the recipe id, title, nutrient list and servings to the nutrition screen. The nutrient
	 * list must actually be an ArrayList, or the cast fails.
	 */
	protected class NutritionalInfoClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			int recipeID = result.getRecipeTypeSpecificId();
			String recipeTitle = result.getTitle();
			List<Nutrient> nutritionalInfo = result.getNutrients();
			int servings = result.getServings();
			
			String intentActionName = "com.norvivia.spinner.pro.SPINNER_RECIPE_NUTRITIONAL";
			
			if(session.isFreeApp(AbstractSpinnerRecipeDetailsActivity.this)){
				intentActionName = "com.norvivia.spinner.free.SPINNER_RECIPE_NUTRITIONAL";
			}
			
			Intent i = new Intent(intentActionName);
			i.putExtra("recipeID", recipeID);
			i.putExtra("recipeTitle", recipeTitle);
			i.putExtra("nutritionalInfo", (ArrayList<Nutrient>)nutritionalInfo);
			i.putExtra("servings", servings);
			
			startActivity(i);
			
		}
	}

	/**
	 * Sends the top reviews and the detail URL to the reviews screen; the review list must
	 * actually be an ArrayList, or the cast fails.
	 */
	protected class ReviewsClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			int recipeID = result.getRecipeTypeSpecificId();
			String recipeTitle = result.getTitle();
			List<RateReview> reviews = result.getTopReviews();
			
			String intentActionName = "com.norvivia.spinner.pro.SPINNER_RECIPE_REVIEWS";
			
			if(session.isFreeApp(AbstractSpinnerRecipeDetailsActivity.this)){
				intentActionName = "com.norvivia.spinner.free.SPINNER_RECIPE_REVIEWS";
			}
			
			Intent i = new Intent(intentActionName);
			i.putExtra("recipeID", recipeID);
			i.putExtra("recipeTitle", recipeTitle);
			i.putExtra("reviews", (ArrayList<RateReview>) reviews);
			i.putExtra("url", result.getDetailUrl());
			
			startActivity(i);
			
		}
	}

	protected class WebViewClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// The detail URL goes in an extra whose key the web-view activity must read exactly as
			// written here.
			String intentActionName = "com.norvivia.spinner.pro.WEB_VIEW";
			
			if(session.isFreeApp(AbstractSpinnerRecipeDetailsActivity.this)){
				intentActionName = "com.norvivia.spinner.free.WEB_VIEW";
			}
			
				Intent i = new Intent();
				i.setAction(intentActionName);
				i.putExtra("", result.getDetailUrl()); 
				startActivity(i);
			
		}
	}
}

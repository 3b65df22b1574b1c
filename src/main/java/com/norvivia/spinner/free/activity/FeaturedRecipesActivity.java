/*
 * Shows a list of featured recipes as a wrap-around carousel of cards that the user moves through
 * with arrows or horizontal scrolls, with a pagination label, per-card actions and an ad. onCreate
 * reads the recipe list from the intent extras and puts the chosen recipe first. updatePositions
 * then computes the neighbours of currentPosition, and initializeViews builds the current, next
 * and previous cards in the ViewFlipper. Each move starts a flipper animation; when the outgoing
 * animation ends, its listener advances currentPosition, recomputes the neighbours and has
 * rollViews refill the one card now ahead, so the same cards are reused instead of inflating one
 * per recipe. Each card's ViewHolder records which list index it shows, and pagination and the
 * context menu read that index rather than currentPosition.
 */
package com.norvivia.spinner.free.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norvivia.spinner.free.CommonOptionMenuHandler;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.Constants;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.activity.async.PostTwitterUpdate;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.util.ImageDownloader;
import com.norvivia.spinner.lib.util.ImageDownloaderManager;
import com.norvivia.spinner.lib.util.OmnitureUtil;
import com.norvivia.spinner.lib.util.OptionsMenuFactory;
import com.google.ads.DoubleClickSpec;
import com.google.ads.DoubleClickSpec.SizeProfile;
import com.google.ads.GoogleAdView;
import com.omniture.AppMeasurement;

import java.util.ArrayList;
import java.util.List;

public class FeaturedRecipesActivity extends Activity {
	private static final String TAG = FeaturedRecipesActivity.class
			.getSimpleName();
	/**
	 * FEATURED_RECIPES holds the serialized recipe list and FEATURED_SELECTED the int index of the
	 * recipe to show first. SHARE_ON_TWITTER only has to be present to request a post of the
	 * selected recipe; its value is never read.
	 */
	public static final String FEATURED_RECIPES = "featured";
	public static final String FEATURED_SELECTED = "selected";
	public static final String SHARE_ON_TWITTER = "shareontwitter";

	private ViewFlipper featuredFlipper;

	private ImageDownloader mImageDownloader;

	private Session session;

	private List<RecipeItem> featuredRecipes;

	private Animation anim;
	
	/**
	 * Index into featuredRecipes of the card on screen. prevPosition and nextPosition are -1 until
	 * updatePositions first runs, and afterwards hold its wrap-around neighbours.
	 */
	private int currentPosition = 0;
	private int prevPosition = -1;
	private int nextPosition = -1;

	/**
	 * Minimum horizontal distance, in pixels, of a single onScroll step that counts as a swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 20;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private RecipeItem selectedRecipe;
	/**
	 * True from the start to the end of the outgoing flip animation. moveNext, movePrevious and
	 * onScroll ignore input while it is set.
	 */
	private boolean isOnAnimation;
	private GestureDetector gestureDetector;
	OnTouchListener gestureListener;
	private AppMeasurement omnitureTracking;


	private MenuItem menuOption;

	private enum Direction {
		NEXT, PREVIOUS
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.featured_flipper);

		// Hardware volume keys adjust the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		GoogleAdView adView = (GoogleAdView) findViewById(R.id.adview);

		DoubleClickSpec adRequest = new DoubleClickSpec(
				getString(R.string.doubleclick_long_featured_list));
		adRequest.setSizeProfile(SizeProfile.XL);
		adRequest.setCustomSize(320, 68);
		adView.showAds(adRequest);

		anim = AnimationUtils.loadAnimation(this, R.anim.add_favorite_featured);

		mImageDownloader = ImageDownloaderManager.getImageDownloader();

		session = Session.getSession();

		featuredFlipper = (ViewFlipper) findViewById(R.id.FeaturedFlipper);

		ImageButton leftArrow = (ImageButton) findViewById(R.id.LeftArrow);
		leftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				movePrevious();
			}
		});
		ImageButton rightArrow = (ImageButton) findViewById(R.id.RightArrow);
		rightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moveNext();
			}
		});

		// The context menu activity receives the recipe of the visible card and is started for a
		// result. onActivityResult plays the fade effect when it returns Constants.FAVORITE_ADDED.
		ImageButton showContext = (ImageButton) findViewById(R.id.FeaturedContextMenu);
		showContext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						"com.norvivia.spinner.RECIPE_CONTEXT_MENU");
				RecipeItem recipe = getSelectedItem();
				intent.putExtra("recipe", recipe);
				intent.putExtra("callbackUrl", "Featured://twitt");
				session.setSelectedRecipeItem(recipe);
				FeaturedRecipesActivity.this.startActivityForResult(intent, 100);
			}
		});

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.push_right_out);

		// The detector is fed from onTouchEvent, and FeaturedGestureDetector turns horizontal
		// scrolls into moveNext or movePrevious.
		gestureDetector = new GestureDetector(new FeaturedGestureDetector());
		gestureListener = new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			List<RecipeItem> receivedList = (List<RecipeItem>) extras
					.getSerializable(FEATURED_RECIPES);

			List<RecipeItem> orderedList = new ArrayList<RecipeItem>();
			RecipeItem selected = null;
			// Moving the selected recipe to the front puts it at index 0, where currentPosition
			// starts. Example: received [A, B, C, D] with selected 2 gives [C, A, B, D]; the
			// received list itself loses the element.
			if (extras.containsKey(FEATURED_SELECTED)) {
				int selectedIndex = extras.getInt(FEATURED_SELECTED);
				selected = receivedList.get(selectedIndex);
				receivedList.remove(selectedIndex);

				// Add first the selected recipe and add any others.
				orderedList.add(selected);
			}

			for (RecipeItem recipe : receivedList) {
				orderedList.add(recipe);
			}

			featuredRecipes = orderedList;
			// The post text is the recipe taken from FEATURED_SELECTED above: its title, a space,
			// then its detail URL.
			if (extras.containsKey(SHARE_ON_TWITTER)) {
				PostTwitterUpdate updateTask = new PostTwitterUpdate(this);
				StringBuilder recipeText = new StringBuilder(String.valueOf(selected.getTitle()))
					.append(" ")
					.append(selected.getDetailUrl());
				updateTask.execute(recipeText.toString());
			}
		}

		// Set the initial and prev&next positions
		updatePositions();
		// initializeViews needs the neighbours that updatePositions just set. updatePagination
		// reads the tag of the flipper's current child, which exists only after initializeViews
		// has added it.
		initializeViews();
		updatePagination();
		// Created here so that onResume, which follows onCreate, can report the page view.
		omnitureTracking = OmnitureUtil.createFreeAppMeasurement(getApplication());
		// Show the spoon logo buttons
		Button spoonButton = (Button) findViewById(R.id.SpoonLogo);
		spoonButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.norvivia.spinner.free.SPINNER");
    			startActivity(intent);
			}
		});
	}

	/**
	 * Plays the favorite-added effect. A fresh card for the visible recipe is inflated into the
	 * ghost container, animated, and removed when the animation ends, so the container is empty
	 * again for the next time.
	 */
	private void showFadeAnimation() {
		ViewHolder holder = (ViewHolder) featuredFlipper.getCurrentView()
				.getTag();
		Log.v(TAG, "currentIndex: " + holder.position);
		final LinearLayout layout = (LinearLayout) findViewById(R.id.FeaturedCardContainerGhost);
		View newView = getView();
		fillDetails(newView, featuredRecipes.get(holder.position),
				holder.position);

		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				layout.removeAllViews();
			}
		});

		layout.addView(newView);
		layout.startAnimation(anim);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode, so any activity started from here that
		// returns FAVORITE_ADDED triggers the fade.
		switch (resultCode) {
		case Constants.FAVORITE_ADDED:
			showFadeAnimation();
			break;

		default:
			// no-op
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Takes care of loading the next or previous element in the ViewFlipper,
	 * as it's not done automatically.
	 */
	private void rollViews(Direction dir) {
		
		// The three children form a ring, and after a move only the child ahead of the new current
		// one holds stale data. For NEXT that is child (current+1) mod 3, filled with
		// nextPosition; for PREVIOUS it is child (current+2) mod 3, filled with prevPosition.
		// Example with five recipes and children 0:r0, 1:r1, 2:r4: a NEXT move shows child 1, the
		// positions become current 1, next 2, prev 0, and child 2 is refilled with r2. This must
		// run after updatePositions.
		int currentIndex = featuredFlipper
				.indexOfChild(featuredFlipper.getCurrentView());

		if (dir == Direction.NEXT) {
			View nextView = null;
			if (currentIndex == 0) {
				nextView = featuredFlipper.getChildAt(1);
				fillDetails(nextView, featuredRecipes.get(nextPosition), nextPosition);
			} else if (currentIndex == 1) {
				nextView = featuredFlipper.getChildAt(2);
				fillDetails(nextView, featuredRecipes.get(nextPosition), nextPosition);
			} else if (currentIndex == 2) {
				nextView = featuredFlipper.getChildAt(0);
				fillDetails(nextView, featuredRecipes.get(nextPosition), nextPosition);
			}
		} else {
			View previousView = null;
			if (currentIndex == 0) {
				previousView = featuredFlipper.getChildAt(2);
				fillDetails(previousView, featuredRecipes.get(prevPosition), prevPosition);
			} else if (currentIndex == 1) {
				previousView = featuredFlipper.getChildAt(0);
				fillDetails(previousView, featuredRecipes.get(prevPosition), prevPosition);
			} else if (currentIndex == 2) {
				previousView = featuredFlipper.getChildAt(1);
				fillDetails(previousView, featuredRecipes.get(prevPosition), prevPosition);
			}
		}
	}

	/**
	 * Updates the position of the Previous and Next recipe index. This data is
	 * used to update the recycled views.
	 */
	private void updatePositions() {
		// Mind that we are overriding the position of the prev and next
		// cards
		if (currentPosition == featuredRecipes.size() - 1) {
			// Wrap-around example: with five recipes, current 4 gives next 0 and current 0 gives
			// previous 4. With one recipe both neighbours are 0.
			nextPosition = 0;
		} else {
			nextPosition = currentPosition + 1;
		}
		if (currentPosition == 0) {
			prevPosition = featuredRecipes.size() - 1;
		} else {
			prevPosition = currentPosition - 1;
		}
	}

	/**
	 * Initializes the views with the selected recipe and those adjacent ones.
	 * Also take care of removing the views if they've already been added.
	 */
	private void initializeViews() {

		// Child 0 holds the current card, child 1 the next and child 2 the previous, which is the
		// order showNext, showPrevious and rollViews rely on. Any existing child at a slot is
		// removed before its replacement is inserted.
		if (featuredFlipper.getChildAt(0) != null) {
			featuredFlipper.removeViewAt(0);
		}
		View currentView = getView();
		fillDetails(currentView, featuredRecipes.get(currentPosition), currentPosition);
		featuredFlipper.addView(currentView, 0);

		// With a single recipe only the current card is added to the flipper.
		if (featuredRecipes.size() > 1) {

			if (featuredFlipper.getChildAt(1) != null) {
				featuredFlipper.removeViewAt(1);
			}
			View nextView = getView();
			fillDetails(nextView, featuredRecipes.get(nextPosition), nextPosition);
			featuredFlipper.addView(nextView, 1);

			if (featuredFlipper.getChildAt(2) != null) {
				featuredFlipper.removeViewAt(2);
			}
			View previousView = getView();
			fillDetails(previousView, featuredRecipes.get(prevPosition), prevPosition);
			featuredFlipper.addView(previousView, 2);
		}
	}

	@Override
	protected void onResume() {
		// The page view is reported on every resume, before super.onResume.
		String pageName = getString(R.string.omniture_page_featured);
		OmnitureUtil.trackPage(omnitureTracking, this.getApplication(), pageName);

		super.onResume();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a 32-bit RGBA surface for the window once it is attached.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Handles a search request
	 */
	@Override
	public boolean onSearchRequested() {
    	// Starts the app's own search activity and returns false instead of calling super, so the
    	// platform search UI is not opened.
    	Intent intent = new Intent("com.norvivia.spinner.SEARCH");
    	startActivity(intent);
        return false;
    }

	private RecipeItem getSelectedItem() {
		// Uses the index stored in the visible card's holder, which matches what is on screen even
		// though currentPosition changes only when the animation ends.
		View currentView = featuredFlipper.getCurrentView();
		ViewHolder holder = (ViewHolder) currentView.getTag();

		return featuredRecipes.get(holder.position);
	}

	private void updatePagination() {
		TextView pagination = (TextView) findViewById(R.id.FeaturedPagination);
		View currentView = featuredFlipper.getCurrentView();
		ViewHolder holder = (ViewHolder) currentView.getTag();
		int count = featuredRecipes.size();
		String tmp  = getString(R.string.featured_pagination);
		// Numbers are one-based: the card at index 2 of five recipes passes 3 and 5 to
		// featured_pagination.
		String paginationText = String.format(tmp, holder.position + 1, count);
		pagination.setText(paginationText);
	}

	/**
	 * Fills in the details of the view.
	 * 
	 * @param view
	 *            The view to be filled with the data.
	 * @param recipe
	 *            The data that will fill the view.
	 * @param position
	 *            The index of the recipe in the featured list.
	 */
	private void fillDetails(View view, final RecipeItem recipe, int position) {
		// Because cards are recycled, each call overwrites every field, the stored position and
		// the button listener, so nothing remains from the recipe the card showed before.
		ViewHolder holder = (ViewHolder) view.getTag();

		holder.title.setText(recipe.getTitle());
		holder.description.setText(recipe.getDescription());
		String reviewsNumberFormat = getString(R.string.ratings_number);
		String reviewsNumber;
		// Exactly one rating uses the singular text. Any other count, zero included, is formatted
		// with ratings_number.
		if (recipe.getReview().getRatingCount() == 1) {
			reviewsNumber = getString(R.string.single_rating_text);
		} else {
			reviewsNumber = String.format(reviewsNumberFormat,
					String.valueOf(recipe.getReview().getRatingCount()));
		}
		holder.reviewCount.setText(reviewsNumber);
		holder.submitted.setText(getString(R.string.recipe_detail_submitted_by_copy)
				+ " " + recipe.getReviewer().getName());
		// The image level is twice the average rating, truncated: an average of 3.7 gives level 7,
		// so each half step of rating maps to one level.
		int rating = (int) (recipe.getReview().getAverageRating() * 2);
		holder.rating.setImageLevel(rating);
		holder.position = position;

		mImageDownloader.download(recipe.getImageUrl(), null,
				holder.recipeImage, true);

		// The listener captures this recipe, so the button opens the details of whatever the card
		// shows after its latest fill.
		holder.viewRecipe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						"com.norvivia.spinner.AD_RECIPE_DETAILS_ACTIVITY");
				intent.putExtra("typeId", recipe.getRecipeTypeId());

				intent.putExtra("specificId", recipe
						.getRecipeTypeSpecificId());

				startActivity(intent);
			}
		});
	}

	private View getView() {
		int viewId = R.layout.featured;
		// Inflates a new detached card and caches its child views in a ViewHolder tag. The
		// holder's position is set only later, by fillDetails.
		View currentView = ViewFlipper.inflate(this, viewId, null);
		ViewHolder holder = new ViewHolder();

		holder.viewRecipe = (Button) currentView
				.findViewById(R.id.ViewRecipeButton);

		holder.title = (TextView) currentView.findViewById(R.id.FeaturedTitle);

		holder.recipeImage = (ImageView) currentView
				.findViewById(R.id.FeaturedThumb);

		holder.rating = (ImageView) currentView
				.findViewById(R.id.FeaturedRating);

		holder.reviewCount = (TextView) currentView
				.findViewById(R.id.FeaturedReviewCopy);

		holder.submitted = (TextView) currentView
				.findViewById(R.id.FeaturedSubmittedByCopy);

		holder.description = (TextView) currentView
				.findViewById(R.id.FeaturedSummaryCopy);
		currentView.setTag(holder);

		return currentView;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.option_menu, menu);
		// Kept so that onPrepareOptionsMenu and onOptionsItemSelected can toggle this screen's own
		// entry.
		menuOption = menu.findItem(R.id.OptionMenuFeatured);
		this.getLayoutInflater()
				.setFactory(OptionsMenuFactory.createDefaultFactory(this));
		return true;
	}

	private void moveNext() {
			if (!isOnAnimation) {
				// The listener is attached before showNext because showNext starts the animation.
				// Position updates wait for onAnimationEnd, so during the slide currentPosition
				// still names the outgoing card.
				featuredFlipper.setInAnimation(slideLeftIn);
				featuredFlipper.setOutAnimation(slideLeftOut);
				slideLeftOut.setAnimationListener(new AnimationListener() {
	
					@Override
					public void onAnimationStart(Animation animation) {
						isOnAnimation = true;
					}
	
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
	
					@Override
					public void onAnimationEnd(Animation animation) {
						isOnAnimation = false;
						// Stepping past the last recipe wraps to index 0.
						if (currentPosition == featuredRecipes.size() - 1) {
							currentPosition = 0;
						} else {
							currentPosition++;
						}
						updatePositions();
						rollViews(Direction.NEXT);
						updatePagination();
					}
				});
				selectedRecipe = featuredRecipes.get(nextPosition);
				featuredFlipper.showNext();
			}		

	}
	
	private void movePrevious() {
		if (!isOnAnimation) {
			featuredFlipper.setInAnimation(slideRightIn);
			featuredFlipper.setOutAnimation(slideRightOut);
			slideRightOut.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					isOnAnimation = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isOnAnimation = false;
					// Stepping back from index 0 wraps to the last recipe.
					if (currentPosition == 0) {
						currentPosition = featuredRecipes.size() - 1;
					} else {
						currentPosition--;
					}
					updatePositions();
					rollViews(Direction.PREVIOUS);
					updatePagination();
				}
			});
			selectedRecipe = featuredRecipes.get(prevPosition);
			featuredFlipper.showPrevious();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Special case: we set the selected icon as the one to selected when
		// the optionMenu shows and we disable it when it closes. That's why
		// we set the selected drawable again so that it doesn't keep it's
		// unselected version
		this.menuOption.setEnabled(true);
		this.menuOption.setIcon(R.drawable.option_icon_featured);
		CommonOptionMenuHandler.changeMenuItemIconToSelected(this, item);
		return CommonOptionMenuHandler.onOptionsItemSelected(
				item.getItemId(), this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by child views reach the gesture detector here.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// All entries are first reset to their normal icons; then this screen's entry is disabled
		// and given its selected icon to mark the current screen.
		CommonOptionMenuHandler.changeMenuOptionsIconsToNormal(this, menu);
		this.menuOption.setEnabled(false);
		this.menuOption.setIcon(R.drawable.option_icon_featured_selected);
		return super.onPrepareOptionsMenu(menu);
	}
	
	class FeaturedGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
				float dX = e1.getX() - e2.getX();
			
			return false;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceX is the previous x minus the new x, so a positive value means the finger
			// moved left and shows the next card. For example, a 25 px step left calls moveNext,
			// 25 px right calls movePrevious, and 20 px or less does nothing. Returning false
			// leaves the event unconsumed.
			float dX = Math.abs(distanceX);
			if (!isOnAnimation) {
				if (distanceX >= 0) {
					if (dX > SWIPE_MIN_DISTANCE) {
						moveNext();
					}
				} else {
					if (dX > SWIPE_MIN_DISTANCE) {
						movePrevious();
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * Cached child views of one card plus position, the featuredRecipes index that the card
	 * currently shows.
	 */
	static class ViewHolder {
		TextView title;
		TextView reviewCount;
		TextView submitted;
		TextView description;
		ImageView rating;
		ImageView recipeImage;
		Button viewRecipe;
		int position;
	}

}

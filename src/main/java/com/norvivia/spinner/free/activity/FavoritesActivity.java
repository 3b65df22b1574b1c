package com.norvivia.spinner.free.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivia.spinner.free.CommonOptionMenuHandler;
import com.norvivia.spinner.free.R;
import com.norvivia.spinner.lib.AllrecipesApplication;
import com.norvivia.spinner.lib.Session;
import com.norvivia.spinner.lib.activity.SectionedAdapter;
import com.norvivia.spinner.lib.activity.SectionedAdapter.Section;
import com.norvivia.spinner.lib.activity.async.AbstractRemoveFavoriteAsyncTask;
import com.norvivia.spinner.lib.activity.async.PostTwitterUpdate;
import com.norvivia.spinner.lib.bean.FavoriteGroup;
import com.norvivia.spinner.lib.bean.RecipeItem;
import com.norvivia.spinner.lib.data.FavoritesDao;
import com.norvivia.spinner.lib.model.RecipeComparator;
import com.norvivia.spinner.lib.twitter.TwitterSessionManager;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;
import com.norvivia.spinner.lib.util.ImageDownloader;
import com.norvivia.spinner.lib.util.ImageDownloaderManager;
import com.norvivia.spinner.lib.util.OmnitureUtil;
import com.norvivia.spinner.lib.util.OptionsMenuFactory;
import com.omniture.AppMeasurement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FavoritesActivity extends ListActivity {
	private static final String TAG = FavoritesActivity.class.getSimpleName();

	private Session session;
	private FavoritesDao favoritesDao;
	private ImageDownloader mImageDownloader;
	private SectionedAdapter adapter;
	private TextView emptyFooter;
	private boolean isEditEnabled = false;
	/**
	 * Holds the ids of checked recipes as strings made with String.valueOf(getId()), so
	 * deleteSelectedFavorites can parse them back with Integer.parseInt; being a set, checking the
	 * same row twice stores one id.
	 */
	private Set<String> markedFavorites = new HashSet<String>();
	private TwitterSessionManager twitterManager;
	private MenuItem menuOption;
	private Toast unselectedDeleteAlert;
	/**
	 * Set true when the "nothing selected" toast appears and cleared by toastCheck about 3000 ms
	 * after the delete click that posted it; while it is true, further delete clicks are ignored.
	 */
	private boolean showingToast;
	private boolean isPaused;
	private Handler mHandler = new Handler();
	private AppMeasurement omnitureTracking;

	protected Runnable toastCheck = new Runnable() {
		@Override
		public void run() {
			showingToast = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Copies the application's system info into the shared Session before the rest of setup
		// reads from the session.
		Session.getSession().setSystemInfo(
				((AllrecipesApplication) getApplication()).getSystemInfo());

		ConnectionStatusUtil.initialize(this);

		session = Session.getSession();
		twitterManager = TwitterSessionManager.getInstance(true);
		favoritesDao = new FavoritesDao(this);
		mImageDownloader = ImageDownloaderManager.getThumbnailDownloader();
		
		omnitureTracking = OmnitureUtil.createFreeAppMeasurement(getApplication());
	}

	@Override
	protected void onDestroy() {
		// Dropping these references releases the DAO, adapters and views held by this activity
		// once it is destroyed.
		favoritesDao = null;
		adapter = null;
		markedFavorites = null;
		emptyFooter = null;
		unselectedDeleteAlert = null;
		super.onDestroy();
		
	}

	@Override
	protected void onResume() {
		// Everything below is rebuilt on every resume, so favorites added in another screen appear
		// on return, and edit mode always restarts switched off.
		super.onResume();
		isPaused = false;
		List<RecipeItem> favorites = this.favoritesDao.getFavorites();
		this.isEditEnabled = false;
		// A 90-pixel black spacer placed under the last row; it is added to the list before
		// setListAdapter is called, which older ListView versions require for footers.
		this.emptyFooter = new TextView(this);
		this.emptyFooter.setHeight(90);
		this.emptyFooter.setBackgroundColor(Color.BLACK);
		// The edit and delete controls exist only in the layout for a non-empty list; with no
		// favorites the no-results layout is used and none of these listeners are wired.
		if (favorites.size() > 0) {
			setContentView(R.layout.favorites_edit);
			final LinearLayout deleteContainer = (LinearLayout) findViewById(R.id.FavoriteDeleteButtonContainer);
			Button btnDelete = (Button) findViewById(R.id.FavoritesDelete);
			btnDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!showingToast) {
						// Posting toastCheck first means a click that finds nothing selected
						// blocks repeat clicks for about 3 seconds, so the warning toast is not
						// stacked.
						mHandler.postDelayed(toastCheck, 3000);
						deleteSelectedFavorites();
					}
				}
			});
			ImageButton btnEdit = (ImageButton) findViewById(R.id.FavoritesEdit);
			btnEdit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Edit mode toggles only when there are rows; each toggle shows or hides the
					// delete bar and then pushes the new state to every section's checkboxes.
					if (adapter.getCount() > 0) {
						if (isEditEnabled) {
							isEditEnabled = false;
							deleteContainer.setVisibility(View.GONE);
						} else {
							isEditEnabled = true;
							deleteContainer.setVisibility(View.VISIBLE);
						}
						showDeleteCheckBox();
					}
				}
			});
			
			Button spoonButton = (Button) findViewById(R.id.SpoonLogo);
			spoonButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.norvivia.spinner.free.SPINNER");
					startActivity(intent);
				}
			});
			
			getListView().addFooterView(emptyFooter);

		} else {
			setContentView(R.layout.favorites_no_results);
		}
		// Section headers reuse the recycled header view when one is given and only set the
		// caption, which is the group letter.
		adapter = new SectionedAdapter() {
			protected View getHeaderView(String caption, int index,
					View convertView, ViewGroup parent) {
				LinearLayout header = (LinearLayout) convertView;
				if (convertView == null) {
					header = (LinearLayout) getLayoutInflater().inflate(
							R.layout.favorites_item_title, null);
				}
				TextView headerText = (TextView) header
						.findViewById(R.id.FavoriteAlphaText);
				headerText.setText(caption);
				return header;
			}
		};

		List<FavoriteGroup> groups = getListForAdapter(favorites);
		SpinnerFavoritesAdapter favAdapter;
		for (FavoriteGroup group : groups) {
			favAdapter = new SpinnerFavoritesAdapter(this,
					group.getRecipes());
			adapter.addSection(group.getLetter(), favAdapter);
		}

		// Update alternating colors after adapter is filled
		updateFavoritesItemColor();

		setListAdapter(adapter);
		getListView().invalidateViews();

		// Get twitter authorization
		Uri uri = getIntent().getData();
		// On the Twitter callback the intent data is cleared first, so a later resume of the same
		// intent does not repeat the post; the tweet text is the title, a space, then the detail
		// URL.
		if(uri != null) {
			if (uri.toString().startsWith("Favorites://twitt")) {
				getIntent().setData(null);
				String verifier = uri
						.getQueryParameter("oauth_verifier");
				if (twitterManager.setAccessKeys(verifier)) {
					RecipeItem recipe = session.getSelectedRecipeItem();
					if (recipe != null) {
						PostTwitterUpdate updateTask = new PostTwitterUpdate(
								this);
						StringBuilder message = new StringBuilder();
						message.append(recipe.getTitle()).append(" ")
								.append(recipe.getDetailUrl());
						updateTask.execute(message.toString());
					}
				}
			}
		}
		
		String pageName = getString(R.string.omniture_page_favorites);
		OmnitureUtil.trackPage(omnitureTracking, getApplication(), pageName);
		
		wireSpoonLogo();
	}

	/** The logo button of the current layout opens the spinner. */
	private void wireSpoonLogo() {
		Button spoonButton = (Button) findViewById(R.id.SpoonLogo);
		spoonButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.norvivia.spinner.free.SPINNER");
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		 // Asks for a 32-bit RGBA window surface instead of the window's default pixel format.
		 getWindow().setFormat(PixelFormat.RGBA_8888);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		// Cancelling the toast keeps a pending warning from showing over whatever screen comes
		// next.
		isPaused = true;
		if (unselectedDeleteAlert != null) {
			unselectedDeleteAlert.cancel();
		}
		super.onPause();
	}

	/**
	 * The position counter runs across all sections instead of restarting per section. For
	 * example, with two rows under "A" and one under "B", the rows get normal, alternate, normal,
	 * so the stripes stay continuous across headers.
	 */
	private void updateFavoritesItemColor() {
		List<Section> sections = adapter.getSections();
		int position = 0;
		for (Section s : sections) {
			SpinnerFavoritesAdapter adapter = (SpinnerFavoritesAdapter) s
					.getAdapter();
			Set<RecipeItem> items = adapter.getItems();
			for (RecipeItem item : items) {
				int res;
				if (position % 2 == 0) {
					res = R.drawable.selector_favitem_background;
				} else {
					// Odd color code
					res = R.drawable.selector_favitem_background_alt;
				}
				item.setBackgroundResource(res);
				position++;
			}
		}
	}

	/**
	 * Does nothing but warn when no rows are checked. Otherwise it starts the database removal in
	 * the background and removes each marked id from every section's adapter, because an id is not
	 * mapped to its section. It then drops emptied sections, recolours the remaining rows and
	 * refreshes the list.
	 */
	private void deleteSelectedFavorites() {
		if (!markedFavorites.isEmpty()) {
			List<Section> sections = adapter.getSections();
			RemoveFavoriteAsyncTask task = new RemoveFavoriteAsyncTask(
					favoritesDao);
			List<String> favToRemove = new ArrayList<String>();
			// The task gets its own copy of the ids, so clearing markedFavorites below does not
			// change what the background task removes.
			favToRemove.addAll(markedFavorites);
			task.execute(favToRemove);
			for (String id : markedFavorites) {
				int internalId = Integer.parseInt(id);
				SpinnerFavoritesAdapter favAdapter = null;
				for (Section section : sections) {
					favAdapter = (SpinnerFavoritesAdapter) section.getAdapter();
					favAdapter.removeRecipe(internalId);
				}
			}
			// Remove empty sections
			List<Section> toRemove = new ArrayList<Section>();
			int totalItems = 0;
			for (Section section : sections) {
				SpinnerFavoritesAdapter favAdapter = (SpinnerFavoritesAdapter) section
						.getAdapter();
				totalItems += favAdapter.getCount();
				// A section whose adapter now has zero rows is collected and removed so that its
				// letter header disappears too.
				if (favAdapter.getCount() == 0) {
					toRemove.add(section);
				}
			}
			sections.removeAll(toRemove);
			markedFavorites.clear();
			updateFavoritesItemColor();
			adapter.notifyDataSetChanged();
			getListView().invalidateViews();
			// When the deletion emptied the whole list, the screen switches to the no-results
			// layout, whose logo button needs its click listener wired again.
			if (totalItems == 0) {
				setContentView(R.layout.favorites_no_results);
				wireSpoonLogo();
			}
		} else {
			showingToast = true;
			unselectedDeleteAlert = Toast.makeText(this,
					R.string.favorites_no_fav_selected, Toast.LENGTH_SHORT);
			unselectedDeleteAlert.show();
		}
	}

	/**
	 * Only the flag on each adapter changes here; invalidateViews makes visible rows call getView
	 * again, which applies the new checkbox visibility.
	 */
	private void showDeleteCheckBox() {
		List<Section> sections = adapter.getSections();
		for (Section s : sections) {
			SpinnerFavoritesAdapter favoriteAdapter = (SpinnerFavoritesAdapter) s
					.getAdapter();
			favoriteAdapter.setShowCheckbox(isEditEnabled);
		}
		getListView().invalidateViews();
	}

	class RemoveFavoriteAsyncTask extends AbstractRemoveFavoriteAsyncTask {

		public RemoveFavoriteAsyncTask(FavoritesDao favoriteDao) {
			super(favoriteDao);
		}

	}

	/**
	 * Serves the rows of one letter section. Rows are read by position from the ordered set, and
	 * each row's checkbox writes to the activity's markedFavorites.
	 */
	public class SpinnerFavoritesAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Kept in a LinkedHashSet in sorted order, so recipes that are equal under equals() collapse into one row.
		 */
		private Set<RecipeItem> items = new LinkedHashSet<RecipeItem>();
		private boolean showCheckbox = false;

		public SpinnerFavoritesAdapter(Context context,
				List<RecipeItem> favorites) {
			this.mInflater = LayoutInflater.from(context);
			this.items.addAll(favorites);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the position itself instead of a recipe; rows are built in getView directly from
		 * the items set.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public Set<RecipeItem> getItems() {
			return items;
		}

		@Override
		public View getView(int position, View convertedView, ViewGroup parent) {
			// A set has no index, so each call copies it to an array to reach the recipe at this
			// position, which costs work proportional to the section size per row.
			RecipeItem[] recipes = new RecipeItem[items.size()];
			items.toArray(recipes);
			RecipeItem recipe = recipes[position];

			ViewHolderItem holder;
			if (convertedView == null) {
				convertedView = mInflater.inflate(R.layout.favorites_item, null);
				holder = new ViewHolderItem();
				convertedView.setTag(holder);
				holder.mRaiting = (ImageView) convertedView.findViewById(R.id.FavoriteRating);
				holder.mReviewsNumber = (TextView) convertedView.findViewById(R.id.FavortiteReviewsNumber);
				holder.mDateSaved = (TextView) convertedView.findViewById(R.id.FavoriteDateSaved);
				holder.mThumbnail = (ImageView) convertedView.findViewById(R.id.FavoriteThumbRecipe);
				holder.mTitle = (TextView) convertedView.findViewById(R.id.FavoriteRecipeTitle);
				holder.mDeleteItem = (CheckBox) convertedView.findViewById(R.id.FavoriteDelete);
				holder.mFavoriteItem = (LinearLayout) convertedView.findViewById(R.id.FavoriteItemContainer);
			} else {
				holder = (ViewHolderItem) convertedView.getTag();
			}

			holder.mFavoriteItem.setBackgroundResource(recipe
					.getBackgroundResource());
			final String title = recipe.getTitle();
			final int recipeId = recipe.getId();
			recipe.getRecipeTypeSpecificId();

			holder.mTitle.setText(title);
			String reviewsNumber;
			// A count above 1 fills the plural format string with the number; a count of 0 or 1
			// falls back to the single-rating text.
			if(recipe.getReview().getRatingCount() > 1){
				String reviewsNumberFormat = getString(R.string.ratings_number); 
				reviewsNumber = String.format(reviewsNumberFormat, String.valueOf(recipe.getReview().getRatingCount()));
			}else{
				reviewsNumber = getString(R.string.single_rating_text);
			}
			holder.mReviewsNumber.setText(reviewsNumber);
			// The saved date is shown only when the recipe's reviewer name is non-empty; otherwise
			// the field is blanked so a recycled view keeps no old text.
			if (!recipe.getReviewer().getName().equals("")) {
				String datesaved = getString(R.string.favorites_datesaved);
				String savedText = String.format(datesaved,
						recipe.getDateSavedFavorite());
				holder.mDateSaved.setText(savedText);
			} else {
				holder.mDateSaved.setText("");
			}
			// The old listener is detached before setChecked, otherwise restoring the check state
			// on a recycled view would add or remove the previous recipe's id.
			holder.mDeleteItem.setOnCheckedChangeListener(null);
			if (markedFavorites.contains(String.valueOf(recipeId))) {
				holder.mDeleteItem.setChecked(true);
			} else {
				holder.mDeleteItem.setChecked(false);
			}
			holder.mDeleteItem
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								markedFavorites.add(String.valueOf(recipeId));
							} else {
								markedFavorites
										.remove(String.valueOf(recipeId));
							}
						}
					});

			final RecipeItem recipeItem = recipe;
			convertedView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					session.setSelectedRecipeItem(recipeItem);
					Intent intent = new Intent(
							"com.norvivia.spinner.RECIPE_CONTEXT_MENU");
					intent.putExtra("recipe", recipeItem);
					intent.putExtra("callbackUrl",
							"Favorites://twitt");
					startActivity(intent);
					return true;
				}
			});
			// A tap opens the recipe details, identified by the recipe's type id and type-specific
			// id.
			convertedView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.norvivia.spinner.AD_RECIPE_DETAILS_ACTIVITY");
					intent.putExtra("typeId", recipeItem.getRecipeTypeId());
					intent.putExtra("specificId", recipeItem.getRecipeTypeSpecificId());
					startActivity(intent);					
				}
			});
			if (showCheckbox) {
				holder.mDeleteItem.setVisibility(View.VISIBLE);
			} else {
				holder.mDeleteItem.setVisibility(View.GONE);
			}

			mImageDownloader.download(recipe.getImageUrl(), null, holder.mThumbnail,true);
			// The average rating is doubled to choose a half-star image level, truncated by the
			// cast: 3.5 gives 7, 4.2 gives 8.
			int rating = (int) (recipe.getReview().getAverageRating() * 2);
			holder.mRaiting.setImageLevel(rating);
			return convertedView;
		}

		/**
		 * Scans every item and keeps the last one with this id, then removes it, so at most one
		 * row goes per call; an id not in this section leaves it unchanged.
		 */
		public void removeRecipe(int id) {
			RecipeItem toRemove = null;
			for (RecipeItem item : items) {
				if (item.getId() == id) {
					toRemove = item;
				}
			}
			if (toRemove != null) {
				items.remove(toRemove);
			}
		}

		public boolean isShowCheckbox() {
			return showCheckbox;
		}

		public void setShowCheckbox(boolean showCheckbox) {
			this.showCheckbox = showCheckbox;
		}
		public void refreshViewState() {
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolderItem {
		LinearLayout mFavoriteItem;
		ImageView mRaiting;
		TextView mReviewsNumber;
		TextView mDateSaved;
		ImageView mThumbnail;
		TextView mTitle;
		CheckBox mDeleteItem;
	}
	
	/**
	 * Sorts the given list in place with RecipeComparator, then walks it once. Groups come out in
	 * the order their letters first appear in the sorted list, and each group's recipes keep their
	 * sorted order.
	 */
	private List<FavoriteGroup> getListForAdapter(List<RecipeItem> recipes) {
		RecipeComparator comp = new RecipeComparator();
		Collections.sort(recipes, comp);

		List<FavoriteGroup> groups = new ArrayList<FavoriteGroup>();

		String title;
		FavoriteGroup group;
		for (RecipeItem item : recipes) {
			title = item.getTitle();
			int charIndex = 0;
			boolean valid = false;
			String firstLetter = "";
			while (!valid) {
				// Every character is examined: an empty title leaves the letter empty, and a title
				// with no letter takes the last non-letter seen. For "1 Pot Pasta" the scan passes
				// '1' and ' ' and stops at 'P', giving "P".
				if (title.length() > charIndex) {
					char letter = title.charAt(charIndex);
					if (Character.isLetter(letter)) {
						valid = true;
					}
					// The character is upper-cased, so "apple pie" and "Apple Tart" both land in
					// the "A" group.
					firstLetter = String.valueOf(letter).toUpperCase();
				} else {
					valid = true;
				}
				charIndex++;
			}
			group = getGroupForLetter(groups, firstLetter);
			if (group == null) {
				group = new FavoriteGroup();
				group.setLetter(firstLetter);
				groups.add(group);
			}
			group.getRecipes().add(item);

		}
		return groups;
	}

	/**
	 * Linear case-insensitive search over the groups built so far; it returns null when no group
	 * has this letter, and the caller then creates one.
	 */
	private FavoriteGroup getGroupForLetter(List<FavoriteGroup> groups,
			String letter) {
		FavoriteGroup group=null;
		for (Iterator<FavoriteGroup> iterator = groups.iterator(); iterator
				.hasNext();) {
			group = iterator.next();
			if (group.getLetter().equalsIgnoreCase(letter)) {
				return group;
			}
		}
		return null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.option_menu, menu);
		menuOption = menu.findItem(R.id.OptionMenuFavorites);
		getLayoutInflater().setFactory(
				OptionsMenuFactory.createDefaultFactory(this));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Favorites item is re-enabled with its normal icon before the shared handler acts on
		// the choice, reversing what onPrepareOptionsMenu set.
		menuOption.setEnabled(true);
		menuOption.setIcon(R.drawable.option_icon_favorite);
		CommonOptionMenuHandler.changeMenuItemIconToSelected(this, item);
		return CommonOptionMenuHandler.onOptionsItemSelected(item.getItemId(),
				this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		CommonOptionMenuHandler.changeMenuOptionsIconsToNormal(this, menu);
		// The Favorites entry is shown selected and disabled because this screen is already the
		// favorites list.
		menuOption.setEnabled(false);
		menuOption.setIcon(R.drawable.option_icon_favorite_selected);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onSearchRequested() {
        // Search opens the search screen itself, and returning false tells the framework not to
        // start its own search UI.
        Intent intent = new Intent("com.norvivia.spinner.SEARCH");
        startActivity(intent);
		return false;
	}

}

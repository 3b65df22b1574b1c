/*
 * Shows locally stored recipes in a home-screen widget, one at a time within a chosen category,
 * and refreshes that store from five RSS feeds in a background service. An update request starts
 * UpdateService, whose worker thread decides whether to download. If so, it parses the feeds,
 * saves the recipes through WidgetDao tagged with category numbers, then posts to the main thread
 * to attach click intents and draw the first recipe. Clicks come back as broadcasts to onReceive,
 * which moves the index, switches category or opens a details screen. The static CURRENT_CATEGORY
 * and CURRENT_INDEX are shared by the receiver, the service and the image task, and the category
 * is also kept in default shared preferences so the next service run restores it.
 */
package com.norvivia.spinner.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.norvivia.spinner.R;
import com.norvivia.spinner.lib.data.WidgetDao;
import com.norvivia.spinner.lib.util.ConnectionStatusUtil;
import com.norvivia.spinner.lib.util.DateFormatUtils;
import com.norvivia.spinner.lib.util.RecipeImageProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * RecipeWidget class is responsible with displaying recipes from the category
 * that the user has chosen. RecipeWidget provides navigation through all the
 * recipes from the selected category.
 * 
 * By default, the first category is enabled.
 */
public class RecipeWidget extends AppWidgetProvider {
	/**
	 * Log tag shared by the receiver, the service and the image task.
	 */
	private static final String TAG = RecipeWidget.class.getSimpleName();

	/**
	 * The current recipe index for the current selected category.
	 */
	private static int CURRENT_INDEX = 0;

	/**
	 * The selected category. This values is obtained from the settings.
	 */
	private static int CURRENT_CATEGORY = 0;

	/**
	 * Action names set on the broadcast intents built in buildViews and matched in onReceive to
	 * tell the left, right and content clicks apart.
	 */
	public static String ACTION_WIDGET_LEFT = "ActionLeft";

	public static String ACTION_WIDGET_RIGHT = "ActionRight";

	public static String ACTION_WIDGET_CONTENT = "ActionContent";

	/**
	 * Matched in onReceive together with an integer extra "category_selected" that picks the new
	 * category; the settings button built in buildViews opens DialogActivity directly rather than
	 * sending this action.
	 */
	public static String ACTION_WIDGET_SETTINGS = "ActionSettings";

	/**
	 * Returns a recipe from a given recipe category.
	 * 
	 * @param index
	 *            the index of the recipe
	 * @param context
	 * @return the recipe from a given recipe category
	 */
	static RssRecipe getRecipeInCurrentCategory(int index, Context context) {
		RssRecipe recipe = null;

		WidgetDao dao = new WidgetDao(context);
		// Queries the DAO on every call using the shared CURRENT_CATEGORY, so the result always
		// reflects the current database contents and category.
		List<RssRecipe> recipes = dao.getWidgetRecipesForCategory(CURRENT_CATEGORY);

		// A null or empty list yields null, which onReceive and the image task check before
		// drawing.
		if (recipes != null && recipes.size() > 0) {
			// The index must lie in 0 to size-1; onReceive keeps CURRENT_INDEX in that range by
			// wrapping against the same list size.
			recipe = recipes.get(index);
		}

		return recipe;
	}

	/**
	 * Returns the number of recipes in the current category.
	 * 
	 * @param context
	 * @return the number of recipes in the current category.
	 */
	private static int getCurrentCategoryNumberOfRecipes(Context context) {
		WidgetDao dao = new WidgetDao(context);
		// Re-read on every click so navigation wraps against the current number of stored recipes.
		List<RssRecipe> recipes = dao.getWidgetRecipesForCategory(CURRENT_CATEGORY);

		return recipes.size();
	}

	/**
	 * Returns the name of the current category.
	 * 
	 * @param context
	 * @return the name of the current category.
	 */
	private static String getCurrentCategoryTitle(Context context) {
		String[] arrayCategories = context.getResources().getStringArray(R.array.widget_categories);

		// CURRENT_CATEGORY doubles as the index into the widget_categories array, so the array
		// order must match the numbers 0 to 4 that loadRecipes assigns to the feeds.
		return arrayCategories[CURRENT_CATEGORY];
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The passed ids are ignored; the service redraws every instance of this widget by
		// component name.
		context.startService(new Intent(context, UpdateService.class));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			// Only a valid single id is forwarded to onDeleted; the invalid-id default avoids
			// calling it with a meaningless value.
			final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else if (action.equals(ACTION_WIDGET_LEFT)) {
			int currentRecipesListSize = getCurrentCategoryNumberOfRecipes(context);
			if (currentRecipesListSize > 0) {
				// Java's % keeps the sign of the dividend, so with 5 recipes, moving left from
				// index 0 gives (0-1)%5 = -1, which the next line wraps to 4; from index 3 it
				// gives 2.
				CURRENT_INDEX = (CURRENT_INDEX - 1) % currentRecipesListSize;
				if (CURRENT_INDEX == -1)
					CURRENT_INDEX = currentRecipesListSize - 1;

				RssRecipe recipe = getRecipeInCurrentCategory(CURRENT_INDEX, context);
				updateRecipeView(context, recipe);
				// Records the click time, and loadRecipes skips downloading within an hour of this
				// timestamp so feeds are not reloaded while the user is browsing.
				setLastWidgetActivity(context);
			}
		} else if (action.equals(ACTION_WIDGET_RIGHT)) {
			int currentRecipesListSize = getCurrentCategoryNumberOfRecipes(context);
			if (currentRecipesListSize > 0) {
				// With 5 recipes, index 4 becomes 5%5 = 0, wrapping to the first recipe.
				CURRENT_INDEX = (CURRENT_INDEX + 1) % currentRecipesListSize;

				RssRecipe recipe = getRecipeInCurrentCategory(CURRENT_INDEX, context);
				updateRecipeView(context, recipe);
				setLastWidgetActivity(context);
			}
		} else if (action.equals(ACTION_WIDGET_SETTINGS)) {
			// get the caller category from the intent
			int categPosition = intent.getIntExtra("category_selected", 0);
			// The new category starts at its first recipe and is persisted so that buildUpdate
			// restores it on the next service run.
			CURRENT_CATEGORY = categPosition;
			CURRENT_INDEX = 0;
			saveCurrentCategoryPreference(context);

			// get recipe from the current category
			RssRecipe recipe = getRecipeInCurrentCategory(CURRENT_INDEX, context);
			
			// An empty category leaves the displayed recipe unchanged but still records the
			// activity time.
			if (recipe != null) {
				//update the recipe view
				updateRecipeView(context, recipe);
			}
			//save in preferences date last activity by widget
			setLastWidgetActivity(context);
		} else if (action.equals(ACTION_WIDGET_CONTENT)) {
			// The application package name selects which details action string to fire; for any
			// other package the action stays empty.
			String appPackage = context.getApplicationInfo().packageName;
			String contentAction = "";
			if ("com.norvivia.spinner.free".equalsIgnoreCase(appPackage)) {
				contentAction = "com.norvivia.spinner.AD_RECIPE_DETAILS_ACTIVITY";
			} else if ("com.norvivia.spinner.pro".equalsIgnoreCase(appPackage)) {
				contentAction = "com.norvivia.spinner.pro.AD_RECIPE_DETAILS_ACTIVITY";
			}

			RssRecipe recipe = getRecipeInCurrentCategory(CURRENT_INDEX, context);
			if (recipe != null) {
				Intent active = new Intent(contentAction);
				active.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The details screen receives the recipe's type id and source id under the extras
				// "typeId" and "specificId".
				active.putExtra("typeId", recipe.getRecipeTypeId());
				active.putExtra("specificId", recipe.getRecipeSourceId());
				context.startActivity(active);
			}
		} else {
			super.onReceive(context, intent);
		}
	}

	/**
	 * Stores the category under the key that buildUpdate reads back; commit writes synchronously
	 * before returning.
	 */
	private static void saveCurrentCategoryPreference(Context context) {
		SharedPreferences userPreferences = PreferenceManager.
												getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putInt("pref_widget_current_category", CURRENT_CATEGORY);
		editor.commit();
	}
	
	/**
	 * Saves the current device time in the same pattern that loadRecipes parses for its one-hour
	 * check.
	 */
	private void setLastWidgetActivity(Context context) {
		SharedPreferences userPreferences = 
			PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = userPreferences.edit();
		SimpleDateFormat simpleDate = 
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String dateFormatted = simpleDate.format(new Date());
		editor.putString("pref_lastwidget_activity", dateFormatted);
		editor.commit();
	}

	/**
	 * Updates the recipe UI.
	 * 
	 * @param context
	 * @param recipe
	 *            the recipe to display
	 */
	static void updateRecipeView(Context context, RssRecipe recipe) {
		ComponentName thisAppWidget = new ComponentName(context.getPackageName(), RecipeWidget.class.getName());
		// A fresh RemoteViews holding only the settings below; partiallyUpdateAppWidget merges
		// them into the existing layout, so the click intents attached by buildViews are kept.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

		// The recipe must be non-null here, since its description and title are read directly.
		views.setTextViewText(R.id.recipe_content, recipe.getDescription());

		// set the category title
		String currentCategoryTitle = getCurrentCategoryTitle(context);

		views.setTextViewText(R.id.categoryTitle, currentCategoryTitle);
		views.setTextViewText(R.id.recipe_title, recipe.getTitle());
		views.setViewVisibility(R.id.leftBtn, View.VISIBLE);
		views.setViewVisibility(R.id.rightBtn, View.VISIBLE);
		views.setViewVisibility(R.id.recipeImage, View.VISIBLE);

		// Both branches show the placeholder first; a non-empty image URL also starts a background
		// fetch that replaces the placeholder later if the recipe is still current.
		if (!"".equals(recipe.getImageUrl())) {
			// set default image
			Bitmap no_photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_default_recipe);

			// getResizedBitmap takes height before width, so this produces an image 83 pixels wide
			// and 82 pixels tall.
			views.setImageViewBitmap(R.id.recipeImage, getResizedBitmap(no_photo,82,83));

			// asynchronously load the image
			GetRecipeImageTask getImageTask = new GetRecipeImageTask(recipe, context);
			// AsyncTask delivers its result on the thread that runs onPostExecute; callers reach
			// this method from onReceive, the service's main-thread post or
			// onConfigurationChanged.
			getImageTask.execute();
		} else {
			// set default image
			Bitmap no_photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_default_recipe);
			views.setImageViewBitmap(R.id.recipeImage, getResizedBitmap(no_photo,82,83));
		}

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisAppWidget), views);
	}

	/**
	 * Called by the image task once the downloaded bitmap arrives; unlike the other overload it
	 * also hides the progress bar container.
	 */
	private static void updateRecipeView(Context context, RssRecipe recipe, Bitmap image) {
		ComponentName thisAppWidget = new ComponentName(context.getPackageName(), RecipeWidget.class.getName());
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

		// set the category title
		String currentCategoryTitle = getCurrentCategoryTitle(context);
		views.setTextViewText(R.id.categoryTitle, currentCategoryTitle);

		views.setViewVisibility(R.id.ProcessingDetailsProgressBarContainer, View.INVISIBLE);
		views.setViewVisibility(R.id.recipeImage, View.VISIBLE);
		views.setViewVisibility(R.id.leftBtn, View.VISIBLE);
		views.setViewVisibility(R.id.rightBtn, View.VISIBLE);

		views.setTextViewText(R.id.recipe_content, recipe.getDescription());
		views.setTextViewText(R.id.recipe_title, recipe.getTitle());
		views.setImageViewBitmap(R.id.recipeImage, getResizedBitmap(image,82,83));

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisAppWidget), views);

	}

	/**
	 * Scales each axis independently, so aspect ratio is not kept; e.g. a 166-wide, 164-tall
	 * bitmap with newHeight 82 and newWidth 83 gets factors 83/166 = 0.5 and 82/164 = 0.5, giving
	 * 83 by 82.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

		int width = bm.getWidth();
        int height = bm.getHeight();

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // The matrix is applied while copying the whole source bitmap; the false argument disables
        // bilinear filtering during scaling.
        Bitmap resizedBitmap = Bitmap.createBitmap(
            bm, 0, 0, width, height, matrix, false);

        return resizedBitmap;
	}

	/**
	 * Displays an error message in widget content area.
	 * 
	 * @param context
	 */
	private static void displayGenericErrorMessage(Context context) {
		// Unlike the recipe updates, this sends a full update, so the new views carry only the
		// settings made here.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisAppWidget = new ComponentName(context.getPackageName(), RecipeWidget.class.getName());
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

		String errorTitle = context.getString(R.string.error_unknown_title);
		String errorMessage = context.getString(R.string.error_unknown_text);

		displayErrorContentArea(views);

		// The category title slot is reused as the error heading.
		views.setTextViewText(R.id.categoryTitle, errorTitle);
		views.setTextViewText(R.id.error_content, errorMessage);
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}

	/**
	 * Display an error message if Internet connection cannot be made.
	 * 
	 * @param context
	 */
	private static void displayInternetConnectionErrorMessage(Context context) {
		// Shown when an IOException escapes buildUpdate; laid out the same way as the generic
		// error.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisAppWidget = new ComponentName(context.getPackageName(), RecipeWidget.class.getName());
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);

		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

		String errorTitle = context.getString(R.string.error_connection_title);
		String errorMessage = context.getString(R.string.error_connection_text);

		displayErrorContentArea(views);

		views.setTextViewText(R.id.categoryTitle, errorTitle);
		views.setTextViewText(R.id.error_content, errorMessage);

		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}

	/**
	 * Hides the content area and displays the error view.
	 * 
	 * @param views
	 */
	private static void displayErrorContentArea(RemoteViews views) {
		// Inverse of displayRecipesContentArea; the settings button is left untouched.
		views.setViewVisibility(R.id.recipeContainer, View.INVISIBLE);
		views.setViewVisibility(R.id.errorContainer, View.VISIBLE);
		views.setViewVisibility(R.id.ProcessingDetailsProgressBarContainer, View.INVISIBLE);
		views.setViewVisibility(R.id.leftBtn, View.INVISIBLE);
		views.setViewVisibility(R.id.rightBtn, View.INVISIBLE);
	}

	/**
	 * UpdateService creates a background thread for downloading, parsing and
	 * storing recipes locally. RecipeWidget is an UI class for the contents
	 * of the widget.
	 */
	public static class UpdateService extends Service implements Runnable {
		/**
		 * Created at the start of run on the worker thread, before buildUpdate reaches
		 * loadRecipes, which uses it.
		 */
		private WidgetDao widgetDao;
		/**
		 * Constructed with the service, on the main thread, so posted runnables draw the widget
		 * there.
		 */
		private Handler handler = new Handler();

		@Override
		public IBinder onBind(Intent intent) {
			// not implemented
			return null;
		}

		@Override
		public void onStart(Intent intent, int startId) {
			// Each start call launches a separate worker thread running run below.
			Thread thread = new Thread(this);
			thread.start();
		}

		@Override
		public void run() {

			widgetDao = new WidgetDao(this);

			try {
				// Downloading and database work happen on this worker thread; only the view push
				// is posted to the main thread.
				final RemoteViews updateViews = buildUpdate(this);
				handler.post(new Runnable() {
					public void run() {
						// Push update for this widget to the home screen
						ComponentName thisWidget = new ComponentName(com.norvivia.spinner.widget.RecipeWidget.UpdateService.this, RecipeWidget.class);
						AppWidgetManager manager = AppWidgetManager.getInstance(com.norvivia.spinner.widget.RecipeWidget.UpdateService.this);
						// Draws recipe 0 of the restored category with a partial update, then
						// sends the full views from buildViews, which carry the click intents.
						RssRecipe recipe = getRecipeInCurrentCategory(0, com.norvivia.spinner.widget.RecipeWidget.UpdateService.this);
						displayRecipesContentArea(updateViews);
						updateRecipeView(com.norvivia.spinner.widget.RecipeWidget.UpdateService.this, recipe);
						manager.updateAppWidget(thisWidget, updateViews);
					}
				});
			} catch (IOException e) {
				// An IOException, such as a failed feed connection, shows the connection message;
				// any other failure, including parse errors, shows the generic message.
				displayInternetConnectionErrorMessage(this);
				Log.e(TAG, "Couldn't download RSS files", e);
				e.printStackTrace();
			} catch (Exception e) {
				displayGenericErrorMessage(this);
				Log.e(TAG, "Couldn't contact API", e);
				e.printStackTrace();
			}

		}

		/**
		 * Loads recipes from each category based on their urls.
		 * 
		 * @param category
		 * @return the parsed list from each category
		 * @throws Exception
		 */
		private ParsedRecipes loadCategoryRecipes(String category) throws Exception {
			// The argument is the feed URL string for one category, read from string resources by
			// loadRecipes.
			URL xmlFile = new URL(category);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			// RecipeHandler matches local names, which only a namespace-aware parser reports.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			RecipeHandler handler = new RecipeHandler();

			// The stream is closed in the finally block even when parsing throws, and the
			// exception still propagates to run.
			InputStream input = xmlFile.openConnection().getInputStream();

			try {
				sp.parse(input, handler);
			} finally {
				input.close();
			}
			// The handler collects the recipe list and the feed's publish date while parsing.
			ParsedRecipes parsedRecipes = handler.getParsedData();

			return parsedRecipes;
		}

		/**
		 * Loads recipes from the category urls when an update is needed.
		 * 
		 * @param context
		 * @throws Exception
		 */
		private void loadRecipes(Context context) throws Exception {
			// Downloads when the database is empty, or when the saved feed date is not today, the
			// last widget click is over an hour old or unreadable, and a connection is available;
			// otherwise the stored recipes are kept.
			Resources resources = context.getResources();

			SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(context);

			// get a list of recipes from the database
			List<RssRecipe> localRecipes = widgetDao.getWidgetRecipes();

			// true by default so recipes are downloaded when nothing was saved before
			boolean shouldUpdate = true;

			// An empty saved date counts as present and suppresses downloading; only a missing key
			// leaves the default true.
			if (userPreferences.contains("pref_widget_date")) {
				String savedDate = userPreferences.getString("pref_widget_date", "");
				if (!"".equalsIgnoreCase(savedDate)) {
					// format the saved date
					SimpleDateFormat simpleDate = 
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					// A ParseException here is not caught locally and reaches run's generic error
					// branch.
					Date savedDatePublished = simpleDate.parse(savedDate);

					// get UTC date
					Calendar currentUTC = Calendar.getInstance();
					currentUTC.setTime(DateFormatUtils.getUTCDate(new Date()));

					Calendar savedCalendar = Calendar.getInstance();
					savedCalendar.setTime(savedDatePublished);

					// Compares only year and day of year, so a feed saved on day 45 of the current
					// year blocks a reload at any time on day 45.
					if (currentUTC.get(Calendar.YEAR) == savedCalendar.get(Calendar.YEAR)
							&& currentUTC.get(Calendar.DAY_OF_YEAR) == savedCalendar.get(Calendar.DAY_OF_YEAR)) {
						shouldUpdate = false;
					}
				} else {
					shouldUpdate = false;
				}
			}

			// Checked only while a download is still wanted; an unparseable timestamp is logged
			// and leaves the decision unchanged.
			if (userPreferences.contains("pref_lastwidget_activity") && shouldUpdate) {
				String savedDate = userPreferences.getString("pref_lastwidget_activity", "");
				if (!"".equals(savedDate)) {
					SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
							Locale.US);
					try {
						Date lastActivity = simpleDate.parse(savedDate);
						Date currentDate = new Date();
						// if less than an hour than no update
						if (( currentDate.getTime() - lastActivity.getTime() ) <= 3600000) {
							shouldUpdate = false;
						}
					} catch (ParseException e) {
						Log.e(TAG, "error parsing date: " + e.getMessage());
					}
				}
			}
			
			// initialize connection status utility class
			ConnectionStatusUtil.initialize(context);

			boolean isConnectionAvailable = ConnectionStatusUtil.getInstance()
					.isConnectivityAvailable();
			
			// if there is no internet connection, don't proceed to data re processing
			if (!isConnectionAvailable) {
				shouldUpdate = false;
			}

			// An empty database forces a download even when the checks above, including the
			// connectivity check, said no.
			if (localRecipes == null || localRecipes.isEmpty() || shouldUpdate) {

				Map<Integer, List<RssRecipe>> widgetRecipes = new HashMap<Integer, List<RssRecipe>>();
				ParsedRecipes parsedRecipes = null;
				List<RssRecipe> mainDishRecipes = null;
				List<RssRecipe> bbqRecipes = null;
				List<RssRecipe> dessertRecipes = null;
				List<RssRecipe> healthyRecipes = null;
				List<RssRecipe> quickRecipes = null;

				new Date();

				Log.v(TAG, "recipes will be downloaded");
				// delete all recipes from the database, store
				// the downloaded ones and save the publish date
				// from the rss to the user preferences

				parsedRecipes = loadCategoryRecipes(resources.getString(R.string.main_dish_url));
				// Only the first feed's publish date is kept; it becomes the saved date checked on
				// later runs.
				Date publishDate = parsedRecipes.getPubDate();
				mainDishRecipes = parsedRecipes.getList();
				widgetRecipes.put(0, mainDishRecipes);

				bbqRecipes = loadCategoryRecipes(resources.getString(R.string.bbq_url)).getList();
				widgetRecipes.put(1, bbqRecipes);

				dessertRecipes = loadCategoryRecipes(resources.getString(R.string.dessert_url)).getList();
				// The category numbers do not follow the download order: dessert is 4, healthy 2
				// and quick 3.
				widgetRecipes.put(4, dessertRecipes);

				healthyRecipes = loadCategoryRecipes(resources.getString(R.string.healthy_url)).getList();
				widgetRecipes.put(2, healthyRecipes);

				quickRecipes = loadCategoryRecipes(resources.getString(R.string.quick_url)).getList();
				widgetRecipes.put(3, quickRecipes);

				// delete the data from the database
				widgetDao.deleteRecipes();

				// save local data to database
				Set<Integer> keys = widgetRecipes.keySet();
				for (Integer key : keys) {
					List<RssRecipe> list = widgetRecipes.get(key);
					for (RssRecipe recipe : list) {
						// Each recipe is stamped with its map key so getWidgetRecipesForCategory
						// can return it for that category number.
						recipe.setRecipeCategory(key);
						widgetDao.save(recipe);
					}
				}

				SharedPreferences.Editor editor = userPreferences.edit();
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				// Saved in the same pattern that the date check at the top of this method parses.
				String dateFormatted = simpleDate.format(publishDate);
				editor.putString("pref_widget_date", dateFormatted);
				editor.commit();

			} else {
				// it is not necessary to update data
				Log.v(TAG, "recipes locally stored");
			}

		}

		/**
		 * Order matters: recipes are loaded first, then the saved category is restored, the index
		 * reset to 0 and the category saved again before the first recipe is read for the views.
		 */
		public RemoteViews buildUpdate(Context context) throws Exception {
			//build all recipes
			loadRecipes(context);
			//set current category
			CURRENT_CATEGORY = PreferenceManager.getDefaultSharedPreferences(context)
					.getInt("pref_widget_current_category", 0); // saved or default widget category
			CURRENT_INDEX = 0;
			saveCurrentCategoryPreference(context);
			RssRecipe recipe = getRecipeInCurrentCategory(0,this);
			RemoteViews views = buildViews(context, recipe);

			return views;
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			// Rebuilds the widget for the recipe currently shown, keeping the user's position.
			RssRecipe recipe = getRecipeInCurrentCategory(CURRENT_INDEX, this);
			RemoteViews views = buildViews(this, recipe);
			pushUpdate(views, recipe);

			super.onConfigurationChanged(newConfig);
		}

		/**
		 * Push update for this widget to the home screen.
		 * 
		 * @param remoteViews
		 * @param recipe
		 */
		private void pushUpdate(RemoteViews remoteViews, RssRecipe recipe) {
			ComponentName myWidget = new ComponentName(this, RecipeWidget.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			// The partial update with category title and image runs before the full update with
			// the click intents.
			updateRecipeView(this, recipe);
			manager.updateAppWidget(myWidget, remoteViews);
		}

		/**
		 * Only the text and click intents are set here; the image and category title come from
		 * updateRecipeView.
		 */
		private RemoteViews buildViews(Context context, RssRecipe recipe) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

			views.setTextViewText(R.id.recipe_content, recipe.getDescription());
			views.setTextViewText(R.id.recipe_title, recipe.getTitle());

			// Create the intents for the navigation, settings and content clicks
			Intent leftIntent = new Intent(context, RecipeWidget.class);
			leftIntent.setAction(ACTION_WIDGET_LEFT);

			Intent rightIntent = new Intent(context, RecipeWidget.class);
			rightIntent.setAction(ACTION_WIDGET_RIGHT);

			// Opens DialogActivity as an activity rather than a broadcast, so this click does not
			// pass through onReceive.
			Intent setttingsIntent = new Intent(Intent.ACTION_MAIN);
			setttingsIntent.setClass(context, DialogActivity.class);

			Intent contentIntent = new Intent(context, RecipeWidget.class);
			contentIntent.setAction(ACTION_WIDGET_CONTENT);

			// All broadcast pending intents use request code 0 but differ by action, so the system
			// keeps them as separate pending intents.
			PendingIntent leftPendingIntent = PendingIntent.getBroadcast(context, 0, leftIntent, PendingIntent.FLAG_IMMUTABLE);
			PendingIntent rightPendingIntent = PendingIntent.getBroadcast(context, 0, rightIntent, PendingIntent.FLAG_IMMUTABLE);
			PendingIntent settingsPendingIntent = PendingIntent.getActivity(context, 0, setttingsIntent, PendingIntent.FLAG_IMMUTABLE);

			views.setOnClickPendingIntent(R.id.leftBtn, leftPendingIntent);
			views.setOnClickPendingIntent(R.id.rightBtn, rightPendingIntent);
			views.setOnClickPendingIntent(R.id.settingsBtn, settingsPendingIntent);

			PendingIntent contentPendingIntent = PendingIntent.getBroadcast(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.recipeContainer, contentPendingIntent);

			return views;
		}

	}

	/**
	 * Hides the error container and displays the content area.
	 * Also makes navigation buttons visible.
	 * 
	 * @param views
	 */
	static void displayRecipesContentArea(RemoteViews views) {
		// Inverse of displayErrorContentArea, restoring the recipe area after an earlier error
		// screen.
		views.setViewVisibility(R.id.recipeContainer, View.VISIBLE);
		views.setViewVisibility(R.id.errorContainer, View.INVISIBLE);
		views.setViewVisibility(R.id.ProcessingDetailsProgressBarContainer, View.INVISIBLE);
		views.setViewVisibility(R.id.leftBtn, View.VISIBLE);
		views.setViewVisibility(R.id.rightBtn, View.VISIBLE);
	}

	/**
	 * Fetches one recipe's image off the main thread and applies it only if the user still shows
	 * that recipe.
	 */
	static class GetRecipeImageTask extends AsyncTask<Void, Void, Bitmap> {

		private RssRecipe recipe;

		private Context context;

		public GetRecipeImageTask(RssRecipe recipe, Context context) {
			this.recipe = recipe;
			this.context = context;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Stays null when the download fails, which onPostExecute ignores, leaving the
			// placeholder image.
			Bitmap bitmapFinal = null;

			try {
				Log.v(TAG, "getting image: " + this.recipe.getImageUrl());
				bitmapFinal = RecipeImageProvider.getImage(recipe
						.getImageUrl(), RecipeImageProvider.TYPE_IMAGE_SMALL);
			} catch (IOException ioEx) {
				ioEx.printStackTrace();
			}

			return bitmapFinal;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (!this.isCancelled() && result != null) {
				RssRecipe current = getRecipeInCurrentCategory(CURRENT_INDEX,
						context);
				// Matching source ids ensures that a late image for a recipe the user has
				// navigated away from does not overwrite the current one.
				if (current != null && current.getRecipeSourceId() == recipe.getRecipeSourceId()) {
					updateRecipeView(context, recipe, result);
				}
			}

			super.onPostExecute(result);
		}
	}
}

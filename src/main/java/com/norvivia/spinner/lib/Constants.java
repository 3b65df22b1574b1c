package com.norvivia.spinner.lib;

/**
 * Constants used between various classes.
 */
public interface Constants {
    /**
     * Constant key - dishId.
     */
    public final static String DISH_KEY = "dishId";

    /**
     * Constant key - ingredientId.
     */
    public final static String INGREDIENT_KEY = "ingredientId";

    /**
     * Constant key - readyToId.
     */
    public final static String PREPARATION_KEY = "readyToId";

    /**
     * Constant key - typeId.
     */
    public final static String RECIPE_TYPE_ID_KEY = "typeId";

    /**
     * Constant key - specificId.
     */
    public final static String RECIPE_TYPE_SPECIFIC_ID_KEY = "specificId";

    /**
     * Constant key - servings.
     */
    public final static String SERVINGS_KEY = "servings";

    /** Delay before check ProgressThread status. */
    public final static int DELAY_BEFORE_CHECK_FINISH = 400;

    /** Main Dishes. */
    public final static int MAIN_DISH = 0;

    /** Healthy. */
    public final static int HEALTHY = 2;

    /** Quick and Easy. */
    public final static int QUICK_EASY = 3;

    /** BBQ Grilling */
    public final static int BBQ_GRILLING = 1;

    /** Dish */
    public final static int CATEGORY_DISH = 1;

    /** Ingredient */
    public final static int CATEGORY_INGREDIENT = 2;

    /** Ready in */
    public final static int CATEGORY_READY_IN = 3;

    /** Desserts */
    public final static int DESSERT = 4;

    /**
     * Action used to start the search activity on Pro version.
     */
    public final static String SEARCH_PRO_ACTION = "com.norvivia.spinner.pro.SEARCH";

    /**
     * Action used to log in the user.
     */
    public final static String LOGIN_USER_ACTION = "com.norvivia.spinner.pro.LOGIN_USER_ACTIVITY";

    /**
     * Help Activity.
     */
    public final static String HELP = "com.norvivia.spinner.HELP_ACTIVITY";

    /**
     * Action used to start the search activity on Free version.
     */
    public final static String SEARCH_ACTION = "com.norvivia.spinner.SEARCH";

    /**
     * Action used to start the Advertisement Recipe Details.
     */
    public final static String SHOW_AD_RECIPE_DETAILS_ACTION = "com.norvivia.spinner.AD_RECIPE_DETAILS_ACTIVITY";

    /**
     * Action used to start the Pro Advertisement Recipe Details.
     */
    public final static String SHOW_AD_RECIPE_DETAILS_PRO_ACTION = "com.norvivia.spinner.pro.AD_RECIPE_DETAILS_ACTIVITY";

    /**
     * Action used to show the loading screen. Used for Results and Search
     * Results.
     */
    public final static String SHOW_LOADING_RESULTS_FREE_ACTION = "com.norvivia.spinner.free.LOADING_RESULTS_ACTIVITY";

    /**
     * Action used to show the loading screen. Used for Results and Search
     * Results.
     */
    public final static String SHOW_LOADING_RESULTS_PRO_ACTION = "com.norvivia.spinner.pro.LOADING_RESULTS_ACTIVITY";

    /**
     * Action used to show the RecipeBox.
     */
    public final static String SHOW_RECIPE_BOX = "com.norvivia.spinner.pro.RECIPE_BOX_ACTIVITY";

    /**
     * Action used to show the RecipeBox Detail.
     */
    public final static String SHOW_RECIPE_BOX_DETAIL = "com.norvivia.spinner.pro.RECIPE_BOX_DETAIL_ACTIVITY";

    /**
     * Action used to show the loading screen when getting the recipes for
     * display in the RecipeBox.
     */
    public final static String SHOW_QUOTE_RECIPE_BOX = "com.norvivia.spinner.pro.LOADING_RECIPE_BOX_ACTIVITY";

    /**
     * Action used to show the Shopping Lists.
     */
    public final static String SHOW_SHOPPING_LISTS = "com.norvivia.spinner.pro.SHOPPING_LISTS_ACTIVITY";

    /**
     * Action used to show the Shopping List Detail.
     */
    public final static String SHOW_SHOPPING_LIST_DETAIL = "com.norvivia.spinner.pro.SHOPPING_LIST_DETAIL_ACTIVITY";

    /**
     * Action used to create a new shopping list.
     */
    public final static String SHOW_SHOPPING_LIST_CREATE_LIST = "com.norvivia.spinner.pro.SHOPPING_LIST_CREATE_LIST_ACTIVITY";

    /**
     * Action used to create a new shopping item.
     */
    public final static String SHOW_SHOPPING_LIST_CREATE_ITEM = "com.norvivia.spinner.pro.SHOPPING_LIST_CREATE_ITEM_ACTIVITY";

    /**
     * Action used to show the modal dialog context menu in the shopping list
     * detail screen.
     */
    public final static String SHOW_SHOPPING_LIST_CONTEXT_MENU = "com.norvivia.spinner.pro.SHOPPING_LIST_CONTEXT_MENU";

    /**
     * Action used to show the modal dialog context menu in the shopping list
     * recipe in the recipe box.
     */
    public final static String SHOW_SHOPPING_LIST_RECIPE_CONTEXT_MENU = "com.norvivia.spinner.pro.SHOPPING_LIST_RECIPE_CONTEXT_MENU";

    /**
     * Action used to start the Featured Activity.
     */
    public final static String FEATURED_ACTIVITY = "com.norvivia.spinner.FEATURED_ACTIVITY";

    /**
     * Action used to start the load the results activity. Free version.
     */
    public final static String SEARCH_RESULT_ACTION = "com.norvivia.spinner.SEARCH_RESULT";

    /**
     * Action used to start the load the results activity. Pro version.
     */
    public final static String SEARCH_RESULT_PRO_ACTION = "com.norvivia.spinner.pro.SEARCH_RESULT";

    /**
     * Action used to show a loading popup while looking for featured recipes.
     */
    public final static String SHOW_LOADING_FEATURED_ACTION = "com.norvivia.spinner.SHOW_LOADING_FEATURED_ACTION";

    /**
     * Action used to show the splash screen in the Free version.
     */
    final static String SPLASH_FREE_ACTION = "com.norvivia.spinner.free.SPLASH";

    /**
     * Action used to show the splash screen in the Pro version.
     */
    public final static String SPLASH_PRO_ACTION = "com.norvivia.spinner.pro.SPLASH";

    /**
     * Action used to show Spinner for Free version.
     */
    public final static String SPINNER_FREE_ACTION = "com.norvivia.spinner.free.SPINNER";

    /**
     * Action used to show Spinner for Pro version.
     */
    public final static String SPINNER_PRO_ACTION = "com.norvivia.spinner.pro.SPINNER";

    /**
     * Action used to create the recipe context menu for Pro version.
     */
    public final static String RECIPE_CONTEXT_MENU_PRO = "com.norvivia.spinner.pro.RECIPE_CONTEXT_MENU";

    /**
     * Action used to create the recipe context menu for Free version.
     */
    public final static String RECIPE_CONTEXT_MENU = "com.norvivia.spinner.RECIPE_CONTEXT_MENU";
    
    /**
     * Open recipe detail from the action buttons in the widget.
     */
    public final static String WIDGET_OPEN_RECIPE_DETAIL_ACTION = "com.norvivia.spinner.WIDGET_OPEN_RECIPE_DETAIL";

    /**
     * Action used to go to the setting activity in the Free version.
     */
    public final static String SETTINGS = "com.norvivia.spinner.free.SETTINGS";
    
    /**
     * Action used to go to the setting activity in the Pro version.
     */    
    public final static String SETTINGS_PRO_ACTION = "com.norvivia.spinner.pro.SETTINGS";

    /**
     * Action used to display recipe ingredient details for the Free version.
     */
    public final static String SPINNER_RECIPE_DETAILS_ACTION = "com.norvivia.spinner.free.SPINNER_RECIPE_DETAILS";
    
    /**
     * Action used to display recipe ingredient details for the Pro version.
     */    
    public final static String SPINNER_RECIPE_DETAILS_PRO_ACTION = "com.norvivia.spinner.pro.SPINNER_RECIPE_DETAILS";

    /**
     * Action used to display the recipe carousel for the Pro version.
     */
    public final static String SPINNER_RECIPE_CAROUSEL_ACTION = "com.norvivia.spinner.pro.SPINNER_RECIPE_CAROUSEL";

    /**
     * Action used to display nutritional details for the Free version.
     */
    public final static String SPINNER_RECIPE_NUTRITIONAL_ACTION = "com.norvivia.spinner.free.SPINNER_RECIPE_NUTRITIONAL";
    
    /**
     * Action used to display nutritional details for the Pro version.
     */    
    public final static String SPINNER_RECIPE_NUTRITIONAL_PRO_ACTION = "com.norvivia.spinner.pro.SPINNER_RECIPE_NUTRITIONAL";
    
    /**
     * Action used to display recipe reviews details for the Free version.
     */
    public final static String SPINNER_RECIPE_REVIEWS_ACTION = "com.norvivia.spinner.free.SPINNER_RECIPE_REVIEWS";
    
    /**
     * Action used to display recipe reviews details for the Pro version.
     */    
    public final static String SPINNER_RECIPE_REVIEWS_PRO_ACTION = "com.norvivia.spinner.pro.SPINNER_RECIPE_REVIEWS";

    /**
     * Action used to display Favorites.
     */
    public final static String SPINNER_FAVORITES = "com.norvivia.spinner.FAVORITES_ACTIVITY";

    /**
     * Action used to display no matching results.
     */
    public final static String SPINNER_MATCH_RESULT_FREE_ACTION = "com.norvivia.spinner.free.SPINNER_MATCH_RESULTS";
    
    /**
     * Action used to display no matching results.
     */
    public final static String SPINNER_MATCH_RESULT_PRO_ACTION = "com.norvivia.spinner.pro.SPINNER_MATCH_RESULTS";

    /**
     * Action used to start the WebView.
     */
    public final static String WEB_VIEW = "com.norvivia.spinner.free.WEB_VIEW";
    
    /**
     * Action used to start the WebView for the PRO version.
     */    
    public final static String WEB_VIEW_PRO = "com.norvivia.spinner.pro.WEB_VIEW";

    /**
     * Recipe details key.
     */
    public final static String RECIPE_DETAILS_KEY = "recipedetails";

    /**
     * RecipeBox key.
     */
    public final static String RECIPE_BOX_KEY = "recipebox";

    /**
     * Recipe.
     */
    public final static String RECIPE_KEY = "recipe";

    /**
     * Move Recipe.
     */
    public final static String MOVE_RECIPES_KEY = "moverecipes";

    /**
     * Constant used to start-up and manage the category filter.
     */
    public final static String CATEGORY_SELECTED_PARAMETER_NAME = "category_selected";

    /**
     * Action used to create a search filter.
     */
    public static final String CREATE_FILTER_ACTION = "com.norvivia.spinner.pro.SEARCH_CREATE_FILTER_ACTIVITY";

    /**
     * Page size of the recipe box.
     */
    public static final int RECIPE_BOX_PAGE_SIZE = 50;

    /**
     * Used to display the recipe reviews.
     */
    public final static String REVIEW_DATE_FORMAT = "MMM d, yyyy";

    /**
     * Format used to parse dates between the client and the server.
     **/
    public static final String SIMPLE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Format used to parse dates from the server.
     * */
    public static final String SERVER_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Date format used to display dates of shopping lists in the UI.
     * */
    public static final String SHOPPING_LIST_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Date format used to display dates of recipe box in the UI.
     * */
    public static final String RECIPE_BOX_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Date format to display in the UI.
     * */
    public static final String DATE_TIME_FORMAT = "MM/dd/yyyy";

    /**
     * Constant used to start-up and manage if the shopping list data was
     * updated.
     */
    public final static String SHOPPING_LIST_LAST_UPDATED_DATE = "shoppinglist_lastupdate";

    /**
     * Constant indicating the preference for the last update date of RecipeBox.
     */
    public final static String RECIPE_BOX_LAST_UPDATED_DATE = "recipebox_lastupdate";

    /**
     * The key for move folder preview value.
     */
    public static final String MOVE_FOLDER_SOURCE = "foldersource";

    /**
     * The Shopping list key.
     */
    public static final String SHOPPING_LISTS_KEY = "shoppinglists";

    /**
     * If the error is IOException.
     */
    final static String ERROR_IOEXCEPTION = "IOException";

    /**
     * The server was able to communicate but had a temporary failure.
     */
    public static final int HTTP_UNAVAILABLE = 503;

    /**
     * The server was unable to communicate.
     */
    public static final int HTTP_CANNOT_CONNECT = -1;

    /**
     * The request was successful.
     */
    public static final int HTTP_SUCCESS = 200;

    /**
     * The request was unsuccessful because the credentials didn't provide
     * authentication.
     */
    public static final int HTTP_NOT_AUTHORIZED = 401;

    /**
     * The request was unsuccessful because of an internal error.
     */
    public static final int HTTP_INTERNAL_ERROR = 500;

    /**
     * The request was unsuccessful because of invalid user input.
     */
    public static final int HTTP_BAD_REQUEST = 400;

    /**
     * The value to indicate multiple favorite ids have been returned, so use
     * this for now.
     */
    public static final int FAVORITE_ADDED = 100;

    /**
     * Try to get featured recipes for free using a popup to show it's loading
     * recipe list.
     */
    public static final String SHOW_LOADING_RETURN_FEATURED_ACTION = "com.norvivia.spinner.SHOW_LOADING_RETURN_FEATURED_ACTION";

    /**
     * Default image round pixels.
     */
    public static final float IMAGE_ROUND_PIXELS = 14f;

    /**
     * Default thumb round pixels
     */
    public static final float THUMB_ROUND_PIXELS = 7f;

    /**
     * Key for the callback url.
     */
    final static String CALLBACK_URL_KEY = "callbackUrl";

    /**
     * Result response type - Error Unexpected.
     */
    public static final int RESPONSE_TYPE_ERROR_UNEXPECTED = -200;

    // result response types
    /**
     * Result response type - Temporary Unavailable.
     */
    public static final int RESPONSE_TYPE_TEMPORARY_UNAVAILABLE = -100;

    /**
     * Result response type - Invalid Input.
     */
    public static final int RESPONSE_TYPE_INVALID_INPUT = -1;

    /**
     * Result response type - Invalid Authentication.
     */
    public static final int RESPONSE_TYPE_INVALID_AUTHENTICATION = -2;

    /**
     * Ingredient data has changed. Callers should update.
     */
    public static final int RESPONSE_TYPE_HAS_CHANGES = 1000;

    /**
     * Result response type - Success.
     */
    public static final int RESPONSE_TYPE_SERVER_SUCCESS = 1;

    /**
     * Result response type - Success Sync.
     */
    public static final int RESPONSE_TYPE_SERVER_SUCCESS_SYN = 200;

    /**
     * Minimum value of pixels used to scroll using touch events.
     */
    public static final int MIN_POSITION_OFFSET = 10;

    /**
     * Max usage percentage of the total of available memory, to prevent
     * OutOfMemory exception.
     */
    public static final int MAX_USAGE_PERCENTAGE = 80;

    /**
     * the maximum width that an image can be displayed.
     */
    public final static int MAXIMUM_IMAGE_WIDTH = 400;

    /**
     * the maximum height that an image can be displayed.
     */
    public final static int MAXIMUM_IMAGE_HEIGHT = 800;

    /**
     * The time that the splash screen will be displayed.
     */
    public static final int SPLASH_SHOW_TIME = 3000;

    /**
     * Maximum number of servings allowed.
     */
    public static final int MAX_SERVINGS_VALUE = 300;

    /**
     * Minimum number of servings allowed.
     */
    public static final int MIN_SERVINGS_VALUE = 1;

    /**
     * Used to start/avoid the notification to the new featured recipes
     * available.
     **/
    public static final String FEATURED_VERSION = "featuredversion";

    /** Dialog id: error. */
    public static final int DIALOG_ERROR = 1;

    /**
     * Dialog id: connection.
     * */
    public static final int DIALOG_CONNECTION = 2;

    /**
     * Dialog id: error checking featured recipes.
     */
    public static final int DIALOG_ERROR_CHECKING_FEATURED = 3;

    /**
     * Dialog id: error getting featured recipes.
     */
    public static final int DIALOG_ERROR_GETTING_FEATURED = 4;

    /**
     * Dialog id: server error.
     */
    public static final int DIALOG_SERVER_ERROR = 5;

    /**
     * Dialog id: check version.
     */
    public static final int DIALOG_CHECK_VERSION = 6;

    /**
     * Dialog that shows an error when trying to add pre-configured list.
     */
    public static final int DIALOG_LIST_NOT_ADDED = 7;

    /**
     * Dialog that shows an error when trying to delete pre-configured list.
     */
    public static final int DIALOG_LIST_NOT_DELETED = 8;

    /**
     * Dialog that shows an error when trying to delete a shopping item.
     */
    public static final int DIALOG_INGREDIENT_NOT_DELETED = 9;

    /**
     * Dialog that shows an error when trying to create a shopping ingredient.
     */
    public static final int DIALOG_INGREDIENT_NOT_ADDED = 10;

    /**
     * Dialog that shows an error when trying to create a recipe.
     */
    public static final int DIALOG_RECIPE_NOT_ADDED = 11;

    /**
     * Dialog that shows an error when trying to delete recipe.
     */
    public static final int DIALOG_RECIPE_NOT_DELETED = 12;

    /**
     * Dialog that shows an error when trying to move a recipe.
     */
    public static final int DIALOG_RECIPE_NOT_MOVED = 13;

    /**
     * Dialog that shows an error when trying to load the recipe box.
     */
    public static final int DIALOG_RECIPE_BOX_NOT_LOADED = 14;

    /**
     * Direction: left.
     */
    public static final int DIRECTION_LEFT = -1;

    /**
     * Direction: right.
     */
    public static final int DIRECTION_RIGHT = 1;

    /**
     * the time that the play will be waiting before calling the next frame.
     */
    public static final int WAIT_BEFORE_CALLING_NEXT = 4000;

    /**
     * List of speeds used to display the frames.
     */
    public static final float SPEEDS[] = new float[] { 3000, 3200, 3400, 3600,
            3800, WAIT_BEFORE_CALLING_NEXT, 4200, 4400, 4600, 4800 };

    /**
     * Page size for pagination.
     **/
    public static final int PAGINATION_PAGE_SIZE = 25;

    /**
     * Direction constant used when the user wants to load the next page.
     * */
    public static final int RECIPE_BOX_DIRECTION_NEXT = 2;

    /**
     * Direction constant used when the user wants to load the previous page.
     * */
    public static final int RECIPE_BOX_DIRECTION_PREVIOUS = 1;

    /**
     * The permission token value to be used for checking permissions.
     * */
    public static final String AUTH_HEADER = "authheader";

    /**
     * User ID.
     * */
    public static final String USERID_KEY = "userid";

    /**
     * Email.
     * */
    public static final String AUTH_EMAIL = "email";

    /**
     * Display name.
     * */
    public static final String AUTH_DISPLAY_NAME = "displayname";

    /**
     * User ID.
     * */
    public static final String AUTH_USERID = "userid";

    /**
     * Constant to indicate the Twitter Callback url for the Free App.
     **/
    public static final String SETTINGS_CALLBACK_URL = "SettingsTwitter://twitt";

    /**
     * Constant to indicate the Twitter Callback url for the Pro App.
     **/
    public static final String PRO_SETTINGS_CALLBACK_URL = "SettingsTwitterPro://twitt";

    /**
     * Constant to indicate the Twitter Callback url for the Free App in the
     * search results activity.
     **/
    public static final String SEARCH_RESULTS_CALLBACK_URL = "SearchResults://twitt";

    /**
     * Constant to indicate the Twitter Callback url for the Pro App in the
     * search results activity.
     **/
    public static final String PRO_SEARCH_RESULTS_CALLBACK_URL = "SearchResultsPro://twitt";

    /**
     * Constant to indicate the Twitter Callback url for the Free App in the
     * results activity.
     **/
    public static final String RESULTS_CALLBACK_URL = "Results://twitt";

    /**
     * Constant to indicate the Twitter Callback url for the Pro App in the
     * results activity.
     **/
    public static final String PRO_RESULTS_CALLBACK_URL = "ResultsPro://twitt";

    /**
     * Constant to indicate the Twitter Callback url for the Free App in the
     * details activity.
     **/
    public static final String DETAILS_CALLBACK_URL = "Details://twitt";

    /**
     * Constant to indicate the Twitter Callback url for the Pro App in the
     * details activity.
     **/
    public static final String PRO_DETAILS_CALLBACK_URL = "DetailsPro://twitt";

    /**
     * Constant to indicate the Twitter Callback url for the Free App in the
     * featured activity.
     **/
    public static final String FEATURED_CALLBACK_URL = "Featured://twitt";

    /**
     * Constant to indicate the Twitter Callback url for the Free App in the
     * RecipeBox activity.
     **/
    public static final String RECIPE_BOX_CALLBACK_URL = "RecipeBox://twitt";

    /**
     * Constant to indicate the Twitter Callback url for the Free App in the
     * SpinnerFavorite activity.
     **/
    public static final String FAVORITES_CALLBACK_URL = "Favorites://twitt";

    /**
     * Constant used to save the preference of sound settings.
     */
    public static final String PREFERENCE_SOUND = "pref_sound";

    /**
     * Constant used to save the preference of showing help bubbles.
     */
    public static final String PREFERENCE_HELP_BUBBLES = "pref_show_help_bubbles";

    /**
     * Constant used to save the preference of authentication.
     */
    public static final String PREFERENCE_AUTHENTICATION = "pref_authentication";

    /**
     * Constant indicating the preference for the last widget activity.
     */
    public static final String PREFERENCE_WIDGET_LAST_ACTIVITY = "pref_lastwidget_activity";

    /**
     * Constant indicating the preference for the current Category for Widget
     * activity.
     */
    public static final String PREFERENCE_WIDGET_CURRENT_CATEGORY = "pref_widget_current_category";

    /**
     * Constant indicating the preference for the widget publish date.
     */
    public static final String PREFERENCE_WIDGET_PUBLISH_DATE = "pref_widget_date";

    /**
     * Time out in milliseconds. In this case, for 60 minutes
     */
    public static final int WIDGET_ACTIVITY_TIMEOUT_IN_MILLIS = 3600000;

    /**
     * Root directory of the image cache.
     */
    public static final String IMAGE_CACHE_ROOT = "/.allrecipes/";

    /**
     * Directory of the cached images.
     */
    public static final String IMAGE_CACHE_LOCATION = IMAGE_CACHE_ROOT + ".image/";

    /**
     * Directory of the big images.
     */
    public static final String IMAGE_BIG_LOCATION = IMAGE_CACHE_ROOT + ".big/";

    /**
     * Directory of the thumbnails.
     */
    public static final String IMAGE_THUMBS_LOCATION = IMAGE_CACHE_ROOT + ".thumb/";

    /**
     * The package name for the free app.
     */
    public static final String FREE_APP_PACKAGE_NAME = "com.norvivia.spinner.free";

    /**
     * The package name for the pro app.
     */
    public static final String PRO_APP_PACKAGE_NAME = "com.norvivia.spinner.pro";

    /**
     * List of filters for nutritional and diet.
     */
    public static final int LOW_CARBS_FILTER_ID = 268;
    /**
     * These ids are fixed and not consecutive. Each must be changed by its own value, never worked
     * out from a neighbour's.
     */
    public static final int LOW_FAT_FILTER_ID = 269;
    public static final int HIGH_FIBER_FILTER_ID = 271;
    public static final int LOW_SODIUM_FILTER_ID = 1848;
    public static final int VEGAN_FILTER_ID = 1348;
    public static final int VEGETARIAN_FILTER_ID = 1347;
    public static final int NO_WHEAT_FILTER_ID = 1188;
    public static final int NO_DIARY_FILTER_ID = 1174;

    /**
     * Maximum time reference.
     */
    public static final int SLOW_COOKER_MINUTES = 257;
    
}

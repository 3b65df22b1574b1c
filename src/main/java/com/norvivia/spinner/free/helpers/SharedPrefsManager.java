/*
 * Keeps settings, login data and saved spinner results in the app-private preferences file
 * PREFS_FILE, through one shared instance from get. Setters write single keys with commit
 * (synchronous) or apply (memory updated at once, disk later), and getters give a default when a
 * key is absent. Tokens go through encrypt and decrypt as Base64 text, so they must be written by
 * setClientToken or putEncrypted and read by decryptPref. Sign-in state is one boolean, mirrored
 * to the UserStatus subject, which logOut changes last.
 */
package com.norvivia.spinner.free.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norvivia.spinner.free.database.DatabaseHelper;
import com.norvivia.spinner.free.favorites.FavoriteManager;
import com.norvivia.spinner.free.models.DinnerSpinnerListItem;
import com.norvivia.spinner.free.models.RecipeList;
import com.norvivia.spinner.free.models.User;
import com.norvivia.spinner.free.models.UserTracking;
import com.norvivia.spinner.free.repositories.LoginRepository;
import com.apptentive.android.sdk.Apptentive;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import rx.Observable;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;

public class SharedPrefsManager {

	private static final String TAG = "SharedPrefsManager";
	
	/**
	 * Keys for the saved spinner outcome: the recipe list and three chosen list items as JSON, and
	 * the three positions as ints. Callers pass these same constants as the selection argument of
	 * getDinnerSpinnerResultItem and getDinnerSpinnerResultPosition.
	 */
	public static final String TAG_SERIALIZED_SEARCHRESULTS = "SEARCHRESULTS";
	public static final String TAG_SERIALIZED_DISHTYPEFINALITEM = "DISHTYPEFINALITEM";
	public static final String TAG_SERIALIZED_INGREDIENTFINALITEM = "INGREDIENTFINALITEM";
	public static final String TAG_SERIALIZED_READYINFINALITEM = "READYINFINALITEM";

    public static final String TAG_SERIALIZED_DISHTYPEFINALPOSITION = "DISHTYPEFINALPOSITION";
    public static final String TAG_SERIALIZED_INGREDIENTFINALPOSITION = "INGREDIENTFINALPOSITION";
    public static final String TAG_SERIALIZED_READYINFINALPOSITION = "READYINFINALPOSITION";

    /**
     * Holds a voice action string for a recipe, written with apply and read back with null as the
     * default.
     */
    public static final String TAG_RECIPE_VOICE_ACTION = "recipeVoiceAction";

	public static final String PREFS_FILE = "allrecipes";

	private Context mAppContext;
	private SharedPreferences mPrefs;

	private static final String PREF_GLOBAL_LAST_LOAD = "global_last_load";
	private static final String PREF_GLOBAL_LAST_SEARCH = "global_last_search";
	private static final String PREF_GLOBAL_LAST_COUNT = "global_last_count";
	private static final String PREF_USER_PHOTO_URL = "user.photoUrl";
	private static final String PREF_USER_DISPLAY_NAME = "user.displayName";
	private static final String PREF_USER_SIGNED_IN = "user.signedIn";
	private static final String PREF_USER_FAVROTIES_COUNT = "USERFAVORITES";
	private static final String PREF_USER_IS_PRO = "userIsPro";
	private static final String PREF_EMAIL = "email";
	private static final String PREF_USER_ZIPCODE = "user_zipcode";
	private static final String PREF_APP_LAUNCHED = "app_launched";
	private static final String PREF_APP_VERSION = "app_version";
	private static final String PREF_VIDEO_AD_SHOWN = "video_ad_shown";
	private static final String PREF_USER_ID = "userId";
    private static final String PREF_LOCAL_OFFERS_USER_SETTING = "local_offers_user_setting";
	private static final String PREF_LOCAL_OFFERS_SORT_SETTING = "local_offers_sort_setting";
	private static final String PREF_USER_LOCATION_LATITUDE = "user_location_latitude";
	private static final String PREF_USER_LOCATION_LONGITUDE = "user_location_longitude";
	private static final String PREF_CLIENT_TOKEN = "clientToken";
	private static final String PREF_CLIENT_TOKEN_EXPIRES_IN = "expiresIn";
	private static final String PREF_BLUETOOTH_STATUS = "bluetooth_status";
	private static final String PREF_SHOULD_REFRESH_RECIPEBOX = "shouldRefreshRecipeBox";
    private static final String PREF_PROMPTED_FOR_LOCATION_PERMISSION = "PROMPTED_FOR_LOCATION_PERMISSION";
    private static final String PREF_LAST_HANDLED_DEEPLINK_CLICK_TIMESTAMP = "LAST_HANDLED_DEEPLINK_CLICK_TIMESTAMP";

	/**
	 * Handed out by get; built with the application context so it does not hold on to an Activity.
	 */
	private static SharedPrefsManager sSharedPrefsManager;

	SharedPreferences.Editor editor;

    /**
     * Key used by encrypt and decrypt, with INITIALIZATION_KEY as the CBC IV; changing either
     * makes every value already stored unreadable, and decryptPref then returns null for it.
     */
    private static final byte[] ENCRYPTION_KEY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] INITIALIZATION_KEY = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public enum UserStatuses {
        LOGGED_IN, LOGGED_OUT
    }

    /**
     * Subscribers get the latest status first, as a BehaviorSubject replays it, then every change
     * made through setUserLoggedIn.
     */
    public BehaviorSubject<UserStatuses> UserStatus;

	/**
	 * Key for the Gson JSON of the User written by setUser and read by getUser.
	 */
	private final String USER = "USER";

	public SharedPrefsManager(Context appContext) {
		mAppContext = appContext;
		// MODE_PRIVATE keeps the file to this app; every instance opened on the same name shares
		// its in-memory values.
		mPrefs = mAppContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		editor = mPrefs.edit();

        // Seeded from the stored flag so the first subscriber sees the persisted state before any
        // setUserLoggedIn call.
        UserStatus = BehaviorSubject.create(isUserLoggedIn() ? UserStatuses.LOGGED_IN : UserStatuses.LOGGED_OUT);
	}

    public static SharedPrefsManager get(Context c) {
        if (sSharedPrefsManager == null) {
            // Created on the first call only; later calls ignore their context and return this
            // same object.
            sSharedPrefsManager = new SharedPrefsManager(c.getApplicationContext());
        }
        return sSharedPrefsManager;
    }

    /**
     * AES in CBC mode with PKCS5 padding over the string's default-charset bytes, returned as
     * Base64 with the DEFAULT flag, which inserts line breaks; decrypt undoes each step in reverse
     * order.
     */
    private String encrypt(String data, byte[] key) throws Exception {
        SecretKeySpec sksSpec = new SecretKeySpec(key, "AES");
        IvParameterSpec iVSpec = new IvParameterSpec(INITIALIZATION_KEY);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, sksSpec, iVSpec);
        byte[] encrypted = cipher.doFinal(data.getBytes());
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    private String decrypt(String encrypted64, byte[] key) throws Exception {
        SecretKeySpec sksSpec = new SecretKeySpec(key, "AES");
        IvParameterSpec iVSpec = new IvParameterSpec(INITIALIZATION_KEY);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, sksSpec, iVSpec);
        byte[] encrypted = Base64.decode(encrypted64, Base64.DEFAULT);
        // Bytes are turned back into text with the default charset, matching getBytes in encrypt.
        return new String(cipher.doFinal(encrypted));
    }

    /**
     * A missing or empty value gives null without decrypting; a failure such as bad Base64, a
     * different key or bad padding is printed and also gives null, so callers read null as "no
     * value".
     */
    private String decryptPref(String key) {
        String encryptedValue = mPrefs.getString(key, "");
        String decryptedValue = null;
        if (encryptedValue != null && !encryptedValue.isEmpty()) {
            try {
                decryptedValue = decrypt(encryptedValue, ENCRYPTION_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decryptedValue;
    }

	public Integer getGlobalLastCount() {
		return mPrefs.getInt(PREF_GLOBAL_LAST_COUNT, 0);
	}
	public void setGlobalLastCount(int count) {
		mPrefs.edit().putInt(PREF_GLOBAL_LAST_COUNT, count).commit();
	}

	public String getGlobalLastUrl() {
		return mPrefs.getString(PREF_GLOBAL_LAST_LOAD, "");
	}
	public void setGlobalLastUrl(String url) {
		mPrefs.edit().putString(PREF_GLOBAL_LAST_LOAD, url).commit();
	}

	public String getGlobalLastSearch() {
		return mPrefs.getString(PREF_GLOBAL_LAST_SEARCH, "");
	}
	public void setGlobalLastSearch(String name) {
		mPrefs.edit().putString(PREF_GLOBAL_LAST_SEARCH, name).commit();
	}

	public String getUserDisplayName() {
		return mPrefs.getString(PREF_USER_DISPLAY_NAME, null);
	}
	public void setUserDisplayName(String displayName) {
		mPrefs.edit().putString(PREF_USER_DISPLAY_NAME, displayName).commit();
	}

	public String getUserPhotoUrl() {
		return mPrefs.getString(PREF_USER_PHOTO_URL, null);
	}
	public void setUserPhotoUrl(String url) {
		mPrefs.edit().putString(PREF_USER_PHOTO_URL, url).commit();
	}

	public boolean getUserIsPro() {
		return mPrefs.getBoolean(PREF_USER_IS_PRO, false);
	}
	public void setUserIsPro(boolean isPro) {
		mPrefs.edit().putBoolean(PREF_USER_IS_PRO, isPro).commit();
	}

	/**
	 * Each user field is cleared with a synchronous commit before the sign-in flag flips last, so
	 * anything reacting to LOGGED_OUT on UserStatus already reads empty values; the id and
	 * favorites count become 0.
	 */
	public void logOut() {
		setUserDisplayName("");
		setUserFavorite(0);
		setUserPhotoUrl("");
		setUsername("");
		setUserId(0);
		setUserIsPro(false);
		setUserLoggedIn(false);

		// clear favorites
		FavoriteManager.getInstance(mAppContext).clear();

		// reset tracking
		UserTracking.reset(mAppContext);

		// The current app's manager clears the rest (sign-up method, its cached fields and
		// observers, favourites, Auth0 credentials, shopping list).
		com.norvivia.spinner.free.settings.SharedPrefsManager.INSTANCE.logOut();
	}

	public boolean isUserLoggedIn() {
		return mPrefs.getBoolean(PREF_USER_SIGNED_IN, false);
	}
	public void setUserLoggedIn(boolean isSignedIn) {
        // Writes and emits only on a real change, so repeating the current state sends nothing;
        // apply updates memory at once, so isUserLoggedIn reflects it immediately.
        if (isUserLoggedIn() != isSignedIn) {
            mPrefs.edit().putBoolean(PREF_USER_SIGNED_IN, isSignedIn).apply();
            UserStatuses userStatus = isSignedIn ? UserStatuses.LOGGED_IN : UserStatuses.LOGGED_OUT;
			UserStatus.onNext(userStatus);
        }
	}

	public String getUsername() {
		return mPrefs.getString(PREF_EMAIL, "");
	}
	/**
	 * Also forwards the value to Apptentive as the person email, so the empty name written by
	 * logOut reaches it too.
	 */
	public void setUsername(String username) {
		mPrefs.edit().putString(PREF_EMAIL, username).commit();
		// update Apptentive
		Apptentive.setPersonEmail(username);
	}

	public String getClientToken() {
        String clientToken = decryptPref(PREF_CLIENT_TOKEN);
		return clientToken;
	}
	/**
	 * If encryption throws, the stack trace is printed and nothing is written, so the previous
	 * token stays stored.
	 */
	public void setClientToken(String clientToken) {
        try {
            String encryptedValue = encrypt(clientToken, ENCRYPTION_KEY);
            mPrefs.edit().putString(PREF_CLIENT_TOKEN, encryptedValue).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * All six keys are removed in one editor and one apply; they are the same keys the user-token
     * methods near the end of the class write.
     */
    public void deleteLegacyLogin() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.remove("userToken");
        editor.remove("password");
        editor.remove("expiresInUser");
        editor.remove("refreshToken");
        editor.remove("socialLoginType");
        editor.remove("socialLogoutRequested");
        editor.apply();
    }

	public boolean hasLegacyLogin() {
		String legacyLogin = mPrefs.getString("userToken", null);
		// Only presence counts: any value under userToken, including one stored by setUserToken,
		// makes this true.
		return legacyLogin != null;
	}

    public void setShouldRefreshRecipeBox(boolean shouldRefreshRecipeBox) {
        mPrefs.edit().putBoolean(PREF_SHOULD_REFRESH_RECIPEBOX, shouldRefreshRecipeBox).apply();
    }

	public void setClientTokenExpiresIn(int expiresIn) {
		Date now = new Date();
		// expiresIn is in seconds and 1000L keeps the product in long arithmetic; e.g. 3600 at now
		// = 1,000,000 ms stores 4,600,000.
		Date expiresWhen = new Date(now.getTime() + (expiresIn * 1000L));
		mPrefs.edit().putLong(PREF_CLIENT_TOKEN_EXPIRES_IN, expiresWhen.getTime()).commit();
	}

	public void setAppPreviouslyLaunched() {
		// The version code is stored first, so after this call getStoredVersionCode reflects the
		// running build.
		storeCurrentVersionCode();
		// The stored text is the key name itself; wasAppPreviouslyLaunched only checks that some
		// non-empty string is there.
		mPrefs.edit().putString(PREF_APP_LAUNCHED, PREF_APP_LAUNCHED).commit();
	}
	public boolean wasAppPreviouslyLaunched() {
		return !TextUtils.isEmpty(mPrefs.getString(PREF_APP_LAUNCHED, ""));
	}

	public void storeCurrentVersionCode() {
		try {
			PackageInfo pInfo = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), 0);
			mPrefs.edit().putInt(PREF_APP_VERSION, pInfo.versionCode).commit();
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	public int getStoredVersionCode() {
		return mPrefs.getInt(PREF_APP_VERSION, 0);
	}

	public String getAdShownMap() {
		return mPrefs.getString(PREF_VIDEO_AD_SHOWN, "");
	}

	public void setAdShownMap(String adShownMap) {
		mPrefs.edit().putString(PREF_VIDEO_AD_SHOWN, adShownMap).apply();
	}

    public void clearAdShownMap() {
        mPrefs.edit().remove(PREF_VIDEO_AD_SHOWN).apply();
    }

	public int getUserId() {
        return mPrefs.getInt(PREF_USER_ID, 0);
    }

	public void setUserId(int id) {
		mPrefs.edit().putInt(PREF_USER_ID, id).commit();
	}

    public boolean areLocalOffersEnabledByUser() {
        // Local offers count as enabled until the user turns them off.
        return mPrefs.getBoolean(PREF_LOCAL_OFFERS_USER_SETTING, true);
    }

    public void setLocalOffersEnabledByUser(boolean areEnabled) {
        mPrefs.edit().putBoolean(PREF_LOCAL_OFFERS_USER_SETTING, areEnabled).commit();
    }

    public String getLocalOffersSortSetting() {
        return mPrefs.getString(PREF_LOCAL_OFFERS_SORT_SETTING, null);
    }

    public void setLocalOffersSortSetting(String sortSetting) {
        mPrefs.edit().putString(PREF_LOCAL_OFFERS_SORT_SETTING, sortSetting).commit();
    }

	public String getUserZipCode() {
		return mPrefs.getString(PREF_USER_ZIPCODE, null);
	}

	public void setUserZipCode(String zip) {
		mPrefs.edit().putString(PREF_USER_ZIPCODE, zip).commit();
	}

    public String getUserLocationLatitude() {
        return mPrefs.getString(PREF_USER_LOCATION_LATITUDE, null);
    }

    public void setUserLocationLatitude(String lat) {
        mPrefs.edit().putString(PREF_USER_LOCATION_LATITUDE, lat).commit();
    }

    public String getUserLocationLongitude() {
        return mPrefs.getString(PREF_USER_LOCATION_LONGITUDE, null);
    }

    public void setUserLocationLongitude(String lon) {
        mPrefs.edit().putString(PREF_USER_LOCATION_LONGITUDE, lon).commit();
    }

	/**
	 * Both coordinates are removed in one editor and one apply, so they disappear together.
	 */
	public void clearUserLocation() {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.remove(PREF_USER_LOCATION_LATITUDE);
		editor.remove(PREF_USER_LOCATION_LONGITUDE);
		editor.apply();
	}

	public Boolean bluetoothSettingExists() {
		// True once any status string has been saved, even an empty one, which getBluetoothStatus
		// alone cannot tell apart from a missing key.
		return mPrefs.contains(PREF_BLUETOOTH_STATUS);
	}

	public String getBluetoothStatus() {
		return mPrefs.getString(PREF_BLUETOOTH_STATUS, "");
	}

	public void setBluetoothStatus(String status) {
		mPrefs.edit().putString(PREF_BLUETOOTH_STATUS, status).apply();
	}

	public RecipeList getDinnerSpinnerResultRecipes() {
		ObjectMapper mapper = new ObjectMapper();
		String jsonString = mPrefs.getString(TAG_SERIALIZED_SEARCHRESULTS, null);

		// An IOException from unreadable JSON is logged and gives null; the NullPointerException
		// branch returns null without logging.
		try {
			RecipeList recipeList = mapper.readValue(jsonString, RecipeList.class);
			return recipeList;
		} catch (IOException e) {
			Log.e(TAG, "getDinnerSpinnerResultRecipes error " + e.toString());
		} catch (NullPointerException e) {
			return null;
		}

		return null;
	}

	public DinnerSpinnerListItem getDinnerSpinnerResultItem(String selection) {
		ObjectMapper mapper = new ObjectMapper();
		// selection should be one of the three FINALITEM keys; parsing and failure handling mirror
		// getDinnerSpinnerResultRecipes.
		String jsonString = mPrefs.getString(selection, null);

		try {
			DinnerSpinnerListItem listItem = mapper.readValue(jsonString, DinnerSpinnerListItem.class);
			return listItem;
		} catch (IOException e) {
			Log.e(TAG, "getDinnerSpinnerResultItem error " + e.toString());
		} catch (NullPointerException e) {
			return null;
		}

		return null;
	}

    public int getDinnerSpinnerResultPosition(String selection) {
        // -1 means no position was saved under that key.
        return mPrefs.getInt(selection, -1);
    }

    public void deleteDinnerSpinnerResults() {
        try {
            // Each removal is its own edit and apply: memory changes at once and the disk writes
            // are queued one after another.
            mPrefs.edit().remove(TAG_SERIALIZED_SEARCHRESULTS).apply();
            mPrefs.edit().remove(TAG_SERIALIZED_DISHTYPEFINALITEM).apply();
            mPrefs.edit().remove(TAG_SERIALIZED_INGREDIENTFINALITEM).apply();
            mPrefs.edit().remove(TAG_SERIALIZED_READYINFINALITEM).apply();
            mPrefs.edit().remove(TAG_SERIALIZED_DISHTYPEFINALPOSITION).apply();
            mPrefs.edit().remove(TAG_SERIALIZED_INGREDIENTFINALPOSITION).apply();
            mPrefs.edit().remove(TAG_SERIALIZED_READYINFINALPOSITION).apply();
        } catch(Exception exception) {
            Log.e(TAG, "deleteDinnerSpinnerResults error " + exception.toString());
        }
    }

	public boolean isDinnerSpinnerResultSaved() {
		// Only the recipe list key decides whether a result counts as saved.
		return mPrefs.contains(TAG_SERIALIZED_SEARCHRESULTS);
	}

	public void setDinnerSpinnerResults(RecipeList recipeList, DinnerSpinnerListItem dishTypeFinalListItem,
                                        DinnerSpinnerListItem ingredientFinalListItem, DinnerSpinnerListItem readyInFinalListItem,
                                        int dishTypePosition, int ingredientPosition, int readyInPosition) {

		ObjectMapper mapper = new ObjectMapper();

		String serializedSearchResults = null;
        String serializedFinalListItem = null;
        String serializedIngredientFinalListItem = null;
        String serializedReadyInFinalListItem = null;

		// a failed serialization leaves this and all following values null
		try {
			serializedSearchResults = mapper.writeValueAsString(recipeList);
			serializedFinalListItem = mapper.writeValueAsString(dishTypeFinalListItem);
            serializedIngredientFinalListItem = mapper.writeValueAsString(ingredientFinalListItem);
            serializedReadyInFinalListItem = mapper.writeValueAsString(readyInFinalListItem);
		} catch (JsonProcessingException e) {
		}

		// On Android putString with null removes the key, so after a failed serialization
		// isDinnerSpinnerResultSaved is false and the readers return null; the three positions
		// below are written in any case.
		mPrefs.edit().putString(TAG_SERIALIZED_SEARCHRESULTS, serializedSearchResults).apply();
		mPrefs.edit().putString(TAG_SERIALIZED_DISHTYPEFINALITEM, serializedFinalListItem).apply();
		mPrefs.edit().putString(TAG_SERIALIZED_INGREDIENTFINALITEM, serializedIngredientFinalListItem).apply();
		mPrefs.edit().putString(TAG_SERIALIZED_READYINFINALITEM, serializedReadyInFinalListItem).apply();

        mPrefs.edit().putInt(TAG_SERIALIZED_DISHTYPEFINALPOSITION, dishTypePosition).apply();
        mPrefs.edit().putInt(TAG_SERIALIZED_INGREDIENTFINALPOSITION, ingredientPosition).apply();
        mPrefs.edit().putInt(TAG_SERIALIZED_READYINFINALPOSITION, readyInPosition).apply();
	}

	public String getRecipeVoiceAction() {
        return mPrefs.getString(TAG_RECIPE_VOICE_ACTION, null);
    }

    public void setRecipeVoiceAction(String recipeVoiceAction) {
        mPrefs.edit().putString(TAG_RECIPE_VOICE_ACTION, recipeVoiceAction).apply();
    }

	public void setUser(User user) {
		Gson gson = new Gson();
		String json = gson.toJson(user);
		mPrefs.edit().putString(USER, json).apply();
        // The favorites count is copied to its own int key so getUserFavoritesCount needs no JSON
        // parsing.
        this.setUserFavorite(user.getFavoritesCount());
	}

	public Observable<User> getUser() {
		// defer reads the preferences on each subscription rather than when getUser is called, so
		// a later setUser is seen by later subscribers.
		return Observable.defer(new Func0<Observable<User>>() {
			@Override
			public Observable<User> call() {
				String json = mPrefs.getString(USER, "");
				if (!TextUtils.isEmpty(json)) {
					Gson gson = new Gson();
					User storedUser = gson.fromJson(json, User.class);
					if (storedUser != null) {
						return Observable.just(storedUser);
					}
				}

 				// An empty key or a null from Gson ends the stream with an error instead of
 				// completing empty.
 				return Observable.error(new Throwable("No stored user"));
			}
		});
	}

    public void setUserFavorite(int favositeCount) {
        mPrefs.edit().putInt(PREF_USER_FAVROTIES_COUNT, favositeCount).apply();
    }

    public int getUserFavoritesCount() {
        return mPrefs.getInt(PREF_USER_FAVROTIES_COUNT, 0);
    }

    public void setLastHandledDeeplinkClickTimestamp(String clickTimestamp) {
        mPrefs.edit().putString(PREF_LAST_HANDLED_DEEPLINK_CLICK_TIMESTAMP, clickTimestamp).apply();
    }

	public String getLastHandledDeeplinkClickTimestamp() {
		return mPrefs.getString(PREF_LAST_HANDLED_DEEPLINK_CLICK_TIMESTAMP, null);
	}

    public boolean hasPromptedForLocationPermission() {
        return mPrefs.getBoolean(PREF_PROMPTED_FOR_LOCATION_PERMISSION, false);
    }

    public void promptedForLocationPermission() {
        // Only ever sets true; hasPromptedForLocationPermission then stays true unless the
        // preferences file is cleared.
        mPrefs.edit().putBoolean(PREF_PROMPTED_FOR_LOCATION_PERMISSION, true).apply();
    }

	// Tokens and login of the older (RoboSpice) requests, under the keys deleteLegacyLogin clears.
	// Secrets are kept encrypted like the client token.
	private static final String PREF_USER_TOKEN = "userToken";
	private static final String PREF_USER_PASSWORD = "password";
	private static final String PREF_USER_TOKEN_EXPIRES_IN = "expiresInUser";
	private static final String PREF_REFRESH_TOKEN = "refreshToken";
	private static final String PREF_SOCIAL_LOGIN_TYPE = "socialLoginType";
	private static final String PREF_SOCIAL_LOGOUT_REQUESTED = "socialLogoutRequested";
	private static final String PREF_REMEMBER_ME = "rememberMe";
	private static final String PREF_APP_STATUS_EXPIRATION = "appStatusExpiration";
	private static final String PREF_HAS_MIGRATED_DATA = "hasMigratedData";
	private static final String PREF_CURRENT_RECIPE_ID = "currentRecipeId";
	private static final String PREF_TASTES_VIEWED = "tastesViewed";
	private static final String PREF_MADE_IT_FACEBOOK_SHARING = "madeItFacebookSharing";
	private static final String PREF_USER_FOLLOWERS_COUNT = "userFollowersCount";
	private static final String PREF_USER_MADE_RECIPES_COUNT = "userMadeRecipesCount";
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long APP_STATUS_CHECK_INTERVAL = 24 * 60 * 60 * 1000L;

	/**
	 * Uses apply, unlike setClientToken's commit; an encryption error is printed and leaves the
	 * old value in place.
	 */
	private void putEncrypted(String key, String value) {
		try {
			mPrefs.edit().putString(key, encrypt(value, ENCRYPTION_KEY)).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A client token is needed when none is stored or its expiry time has passed. */
	public boolean shouldRefreshClientToken() {
		// A missing expiry reads as 0, so a token without a saved expiry always counts as due;
		// with expiry 4,600,000 ms, the time 4,599,999 gives false and 4,600,000 gives true.
		return getClientToken() == null || new Date().getTime() >= mPrefs.getLong(PREF_CLIENT_TOKEN_EXPIRES_IN, 0);
	}

	/** A signed-in user needs a new user token when none is stored or it has expired. */
	public boolean shouldRefreshUserToken() {
		// Signed-out users never need one, and the short-circuit skips decrypting the token then.
		return isUserLoggedIn() && (getUserToken() == null || new Date().getTime() >= mPrefs.getLong(PREF_USER_TOKEN_EXPIRES_IN, 0));
	}

	public String getUserToken() {
		return decryptPref(PREF_USER_TOKEN);
	}

	public void setUserToken(String userToken) {
		putEncrypted(PREF_USER_TOKEN, userToken);
	}

	/** Same rule as setClientTokenExpiresIn: seconds from now, stored as epoch milliseconds. */
	public void setUserTokenExpiresIn(int expiresIn) {
		// An int times 1000L is a long, so even Integer.MAX_VALUE seconds does not overflow.
		mPrefs.edit().putLong(PREF_USER_TOKEN_EXPIRES_IN, new Date().getTime() + expiresIn * 1000L).apply();
	}

	public String getRefreshToken() {
		return decryptPref(PREF_REFRESH_TOKEN);
	}

	public void setRefreshToken(String refreshToken) {
		putEncrypted(PREF_REFRESH_TOKEN, refreshToken);
	}

	/**
	 * Read through decryptPref, so only a value stored in the encrypted Base64 form comes back;
	 * anything else gives null.
	 */
	public String getUserPassword() {
		return decryptPref(PREF_USER_PASSWORD);
	}

	/** 0 email and password, 1 Facebook, others as the sign-in screen sets them. */
	public int getSocialLoginType() {
		return mPrefs.getInt(PREF_SOCIAL_LOGIN_TYPE, 0);
	}

	public void setSocialLoginType(int socialLoginType) {
		mPrefs.edit().putInt(PREF_SOCIAL_LOGIN_TYPE, socialLoginType).apply();
	}

	public boolean isSocialLogoutRequested() {
		return mPrefs.getBoolean(PREF_SOCIAL_LOGOUT_REQUESTED, false);
	}

	public void setSocialLogoutRequested(boolean requested) {
		mPrefs.edit().putBoolean(PREF_SOCIAL_LOGOUT_REQUESTED, requested).apply();
	}

	public boolean isRememberMeSet() {
		return mPrefs.getBoolean(PREF_REMEMBER_ME, false);
	}

	/** The app status is asked for again a day after the last answer. */
	public void updateAppStatusExpiration() {
		// Stored as an absolute epoch time; e.g. now = 1,000 ms stores 86,401,000.
		mPrefs.edit().putLong(PREF_APP_STATUS_EXPIRATION, new Date().getTime() + APP_STATUS_CHECK_INTERVAL).apply();
	}

	public boolean getHasMigratedData() {
		return mPrefs.getBoolean(PREF_HAS_MIGRATED_DATA, false);
	}

	public void setHasMigratedData(boolean hasMigratedData) {
		mPrefs.edit().putBoolean(PREF_HAS_MIGRATED_DATA, hasMigratedData).apply();
	}

	public boolean getShouldRefreshRecipeBox() {
		// Defaults to false until setShouldRefreshRecipeBox has written the flag.
		return mPrefs.getBoolean(PREF_SHOULD_REFRESH_RECIPEBOX, false);
	}

	public void setCurrentRecipeId(int recipeId) {
		mPrefs.edit().putInt(PREF_CURRENT_RECIPE_ID, recipeId).apply();
	}

	/** The taste picker is offered until the user has seen the tastes screen once. */
	public boolean shouldDisplayInitialTastePicker() {
		return !mPrefs.getBoolean(PREF_TASTES_VIEWED, false);
	}

	public void markTastesAsViewed() {
		mPrefs.edit().putBoolean(PREF_TASTES_VIEWED, true).apply();
	}

	public boolean getDefaultMadeItFacebookSharingOption() {
		return mPrefs.getBoolean(PREF_MADE_IT_FACEBOOK_SHARING, false);
	}

	public void setDefaultMadeItFacebookSharingOption(boolean share) {
		mPrefs.edit().putBoolean(PREF_MADE_IT_FACEBOOK_SHARING, share).apply();
	}

	public int getUserFollowersCount() {
		return mPrefs.getInt(PREF_USER_FOLLOWERS_COUNT, 0);
	}

	public void setUserFollowers(int followersCount) {
		mPrefs.edit().putInt(PREF_USER_FOLLOWERS_COUNT, followersCount).apply();
	}

	public int getUserMadeRecipesCount() {
		return mPrefs.getInt(PREF_USER_MADE_RECIPES_COUNT, 0);
	}

	public void setUserImadeIt(int madeRecipesCount) {
		mPrefs.edit().putInt(PREF_USER_MADE_RECIPES_COUNT, madeRecipesCount).apply();
	}
}

/*
 * Keeps the app's user session, launch markers, last search state and saved spinner results as
 * key/value entries in one private SharedPreferences file, opened lazily from the application
 * context. Each property maps to a Pref key and goes through the small typed put/get helpers at
 * the end, so every write is an apply() on that one file. Some setters also pass the new value to
 * Apptentive, Crashlytics or UserTracking, and the signed-in flag feeds a StateFlow that callers
 * can observe. The client token is AES-encrypted and Base64-encoded before it is stored, and
 * decrypted on read. logOut resets the user fields in a fixed order, then clears the favorites,
 * the saved credentials and the shopping list.
 */
package com.norvivia.spinner.free.settings

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import com.norvivia.spinner.free.ARApp
import com.norvivia.spinner.free.database.DatabaseHelper
import com.norvivia.spinner.free.models.IUserBase
import com.norvivia.spinner.free.models.RecipeList
import com.norvivia.spinner.free.models.User
import com.norvivia.spinner.free.models.UserBase
import com.norvivia.spinner.free.repositories.FavoriteRepository
import com.norvivia.spinner.free.repositories.LoginRepository
import com.norvivia.spinner.free.settings.analytics.UserTracking
import com.apptentive.android.sdk.Apptentive
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson

import java.io.IOException
import java.util.Date

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import timber.log.Timber

//this is a pseudo database using sharedpreferences don't use for anything too complex
object SharedPrefsManager {
    /**
     * The JvmName renames keep the property's generated JVM accessors from clashing with the
     * explicit setVersionWhatsNewViewed(Long) below, which has the same signature. The same
     * pattern is repeated for the other paired properties.
     */
    @get:JvmName("versionWhatsNewViewedPref") @set:JvmName("versionWhatsNewViewedPref")
    var versionWhatsNewViewed: Long
        get() = getLong(Pref.VERSION_WHATS_NEW_VIEWED)
        set(version) = putLong(Pref.VERSION_WHATS_NEW_VIEWED, version)
    fun setVersionWhatsNewViewed(value: Long) { versionWhatsNewViewed = value }

    var globalLastCount: Int
        get() = getInt(Pref.GLOBAL_LAST_COUNT)
        set(lastCount) = putInt(Pref.GLOBAL_LAST_COUNT, lastCount)

    var globalLastUrl: String?
        get() = getStr(Pref.GLOBAL_LAST_LOAD)
        set(lastUrl) = putStr(Pref.GLOBAL_LAST_LOAD, lastUrl)

    @get:JvmName("globalLastSearchPref") @set:JvmName("globalLastSearchPref")
    var globalLastSearch: String?
        get() = getStr(Pref.GLOBAL_LAST_SEARCH)
        set(lastSearch) = putStr(Pref.GLOBAL_LAST_SEARCH, lastSearch)
    fun setGlobalLastSearch(value: String?) { globalLastSearch = value }

    @get:JvmName("upgradeAvailableSkippedCountPref") @set:JvmName("upgradeAvailableSkippedCountPref")
    var upgradeAvailableSkippedCount: Int
        get() = getInt(Pref.UPGRADE_AVAILABLE_SKIPPED_COUNT)
        set(count) = putInt(Pref.UPGRADE_AVAILABLE_SKIPPED_COUNT, count)
    fun setUpgradeAvailableSkippedCount(value: Int) { upgradeAvailableSkippedCount = value }

    @get:JvmName("userDisplayNamePref") @set:JvmName("userDisplayNamePref")
    var userDisplayName: String? = null
        get() {
            // The value is cached in the backing field, so the pref is read only on first access.
            // A missing pref is cached as "" rather than null, so it is not read again.
            if (field == null) field = getStr(Pref.USER_DISPLAY_NAME) ?: ""
            return field
        }
        set(name) = if (field == (name ?: "")) Unit else {
            field = name ?: ""
            putStr(Pref.USER_DISPLAY_NAME, field)
            Apptentive.setPersonName(field)
            UserTracking.updateName(field)
        }
    fun getUserDisplayName(): String? = userDisplayName
    fun setUserDisplayName(value: String?) { userDisplayName = value }

    @get:JvmName("userPhotoUrlPref") @set:JvmName("userPhotoUrlPref")
    var userPhotoUrl: String? = null
        get() {
            // The default here is null, not "", so an absent URL leaves the field null and the
            // pref is re-read on each access.
            if (field == null) field = getStr(Pref.USER_PHOTO_URL, null)
            return field
        }
        set(photoUrl) = if (field == photoUrl) Unit else {
            // The sized avatar URLs in the stored profile are rewritten before the new URL is
            // cached. An empty string still reaches updateProfileUrls, which returns early for it.
            if (photoUrl != null) {
                updateProfileUrls(photoUrl)
            }

            // A null or blank URL reports no custom avatar, so logOut's "" reports false.
            UserTracking.updateCustomAvatar(!photoUrl.isNullOrBlank())
            field = photoUrl
            putStr(Pref.USER_PHOTO_URL, photoUrl)
        }
    fun getUserPhotoUrl(): String? = userPhotoUrl
    fun setUserPhotoUrl(value: String?) { userPhotoUrl = value }

    /**
     * Using latest photoURL, update the sized profile photo urls
     */
    private fun updateProfileUrls(newUrl: String) = try {
        // This does nothing if there is no new URL or no stored profile JSON to patch.
        if (newUrl.isEmpty() || profileUser.isNullOrEmpty()){
            // Just return if profile isn't saved
        } else {
            // last path segment, including the leading '/'
            val guid = newUrl.drop(newUrl.lastIndexOf('/'))
            val user = Gson().fromJson(profileUser, User::class.java)
            user?.photo?.urls?.let { urls ->
                urls.forEach { avatar ->
                    if(null != avatar && null != avatar.url){
                        // Each avatar's last segment is swapped for the new one, so "s/120/old"
                        // becomes "s/120/xyz" and the size part of the path is kept.
                        val oldGuid = avatar.url!!.drop(avatar.url!!.lastIndexOf('/'))
                        if(oldGuid.isNotEmpty()){
                            avatar.url = avatar.url?.replace(oldGuid, guid)
                        }
                    }
                }
                // The profile is saved back only when the user has photo URLs. The replacement is
                // written through the profileUser setter.
                profileUser = Gson().toJson(user)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Timber.e(e.toString())
    }

    /**
     * Stores the whole user as Gson JSON and mirrors its favorites count into its own pref, so
     * userFavoritesCount can be read without parsing.
     */
    fun setUser(user: User) {
        val userGsonString = Gson().toJson(user)
        putStr(Pref.SERIALIZED_USER, userGsonString)
        userFavoritesCount = user.favoritesCount
    }

    @get:JvmName("userFavoritesCountPref") @set:JvmName("userFavoritesCountPref")
    var userFavoritesCount: Int
        get() = getInt(Pref.USER_FAVORITES_COUNT)
        set(count) = putInt(Pref.USER_FAVORITES_COUNT, count)
    fun setUserFavoritesCount(value: Int) { userFavoritesCount = value }

    @get:JvmName("profileUserPref") @set:JvmName("profileUserPref")
    var profileUser: String?
        get() = getStr(Pref.PROFILE_USER)
        set(profileUser) = putStr(Pref.PROFILE_USER, profileUser)
    fun setProfileUser(value: String?) { profileUser = value }

    @get:JvmName("userIsProPref") @set:JvmName("userIsProPref")
    var userIsPro: Boolean
        get() = getBool(Pref.USER_IS_PRO)
        set(isPro) = putBool(Pref.USER_IS_PRO, isPro)
    fun setUserIsPro(value: Boolean) { userIsPro = value }

    @get:JvmName("isUserLoggedInPref") @set:JvmName("isUserLoggedInPref")
    var isUserLoggedIn: Boolean
        get() = getBool(Pref.USER_SIGNED_IN)
        set(state) {
            // if no change, no reason to do anything
            if (isUserLoggedIn == state) return

            putBool(Pref.USER_SIGNED_IN, state)

            // Observers of userLoggedInObserver see the change only after the pref is written.
            userLoginStatusSubject.value = state
        }
    fun isUserLoggedIn(): Boolean = isUserLoggedIn
    fun setUserLoggedIn(value: Boolean) { isUserLoggedIn = value }

    fun logOut() {
        // signOut gets the current id because userId is reset to 0 only further down.
        UserTracking.signOut(userId)
        userDisplayName = ""
        userFavoritesCount = 0
        userPhotoUrl = ""
        signUpMethod = ""
        userEmail = ""
        userId = 0
        userIsPro = false
        // The signed-in flag is cleared last, so observers reacting to false already see the
        // emptied user fields.
        isUserLoggedIn = false
        FavoriteRepository.clear()
        LoginRepository.shared().clearCredentials()
        // A short-lived DatabaseHelper is opened just to clear the shopping list and is closed
        // again.
        val db = DatabaseHelper()
        db.resetShoppingList()
        db.close()
    }

    private val mPrefs: SharedPreferences by lazy {
        // The lazy open defers access to ARApp.appContext until the first pref read or write.
        ARApp.appContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
    }

    // Observable for listening to current user logged in state
    private val userLoginStatusSubject = MutableStateFlow<Boolean>(SharedPrefsManager.isUserLoggedIn)
    /**
     * Seeded from the stored flag when the object initialises, so new collectors get the persisted
     * state at once.
     */
    val userLoggedInObserver: StateFlow<Boolean> = userLoginStatusSubject

    @get:JvmName("userEmailPref") @set:JvmName("userEmailPref")
    var userEmail: String
        get() = getStr(Pref.EMAIL) ?: ""
        set(email) {
            putStr(Pref.EMAIL, email)
            Apptentive.setPersonEmail(email)
            Firebase.crashlytics.setCustomKey("email", email)
        }
    fun getUserEmail(): String = userEmail
    fun setUserEmail(value: String) { userEmail = value }

    @get:JvmName("signUpMethodPref") @set:JvmName("signUpMethodPref")
    var signUpMethod: String
        get() = getStr(Pref.USER_SIGN_IN_METHOD) ?: ""
        set(method) {
            putStr(Pref.USER_SIGN_IN_METHOD, method)
            UserTracking.updateLoginMethod(method)
        }
    fun setSignUpMethod(value: String) { signUpMethod = value }

    fun setClientTokenExpiresIn(expiresIn: Int) {
        // The expiry is stored as an absolute epoch time in milliseconds. Multiplying by 1000L
        // keeps the sum in Long, so 3600 gives now plus 3,600,000 ms.
        val date = Date(Date().time + expiresIn * 1000L)
        putLong(Pref.CLIENT_TOKEN_EXPIRES_IN, date.time)
    }

    fun setAppPreviouslyLaunched() {
        storeCurrentVersionCode()
        // Only a non-empty marker counts. getStr defaults to "", so on a fresh install
        // wasAppPreviouslyLaunched returns false.
        putStr(Pref.APP_LAUNCHED, "app_launched")
    }

    fun wasAppPreviouslyLaunched(): Boolean {
        val str = getStr(Pref.APP_LAUNCHED)
        return !(str == null || str.isEmpty())
    }

    /**
     * A fixed number is written on every launch marker. storedVersionCode reads 0 if it was never
     * set.
     */
    private fun storeCurrentVersionCode() = putInt(Pref.APP_VERSION, 269)

    val storedVersionCode: Int
        get() = getInt(Pref.APP_VERSION)

    @get:JvmName("userIdPref") @set:JvmName("userIdPref")
    var userId: Int
        get() = mPrefs.getInt(Pref.USER_ID.key, 0)
        set(userId) {
            putInt(Pref.USER_ID, userId)
            // tell apptentive
            Apptentive.addCustomPersonData("customer_id", userId)
        }
    fun getUserId(): Int = userId
    fun setUserId(value: Int) { userId = value }

    /**
     * Builds a fresh snapshot from four prefs. The display name comes back as "" rather than null
     * once read.
     */
    fun getUser(): IUserBase = UserBase(userId, userDisplayName, userPhotoUrl, userFavoritesCount)

    /**
     * Reads give null when the pref is missing, empty or fails to decrypt. Setting null stores
     * null, which SharedPreferences treats as a removal.
     */
    var clientToken: String?
        get() = decryptPref(Pref.CLIENT_TOKEN)
        set(token) = putStr(Pref.CLIENT_TOKEN, token?.let { encrypt(it) })

    fun clearUserLocation() {
        remove(Pref.USER_LOCATION_LATITUDE)
        remove(Pref.USER_LOCATION_LONGITUDE)
    }

    fun getDinnerSpinnerResultRecipes(): RecipeList? {
        val mapper = ObjectMapper()

        return try {
            // getStr is given a null default here, so a missing pref reaches the mapper as null.
            // Jackson parse errors are IOExceptions, which are logged; a NullPointerException also
            // yields null, but without logging.
            mapper.readValue(getStr(Pref.SERIALIZED_SEARCH_RESULTS, null), RecipeList::class.java)
        } catch (e: IOException) {
            Timber.e("getDinnerSpinnerResultRecipes error " + e)
            null
        } catch (e: NullPointerException) {
            null
        }

    }

    fun getDinnerSpinnerResultPosition(pref: Pref): Int {
        // -1 marks "nothing saved", which keeps it apart from a real position 0.
        return getInt(pref, -1)
    }

    fun deleteDinnerSpinnerResults() {
        try {
            // Each key is removed with its own apply(). The ITEM keys are cleared alongside the
            // results and positions.
            remove(Pref.SERIALIZED_SEARCH_RESULTS)
            remove(Pref.SERIALIZED_DISH_TYPE_ITEM)
            remove(Pref.SERIALIZED_INGREDIENT_ITEM)
            remove(Pref.SERIALIZED_READY_IN_ITEM)
            remove(Pref.SERIALIZED_DISH_TYPE_POSITION)
            remove(Pref.SERIALIZED_INGREDIENT_POSITION)
            remove(Pref.SERIALIZED_READY_IN_POSITION)
        } catch (e: Exception) {
            Timber.e("deleteDinnerSpinnerResults error " + e)
        }

    }

    fun isDinnerSpinnerResultSaved(): Boolean {
        // The check is for the key only. A failed serialization in setDinnerSpinnerResults stores
        // null, which removes the key, so this returns false even though the positions were
        // written.
        return mPrefs.contains(Pref.SERIALIZED_SEARCH_RESULTS.key)
    }

    fun setDinnerSpinnerResults(
        mSearchResults: RecipeList?, mDishTypeFinalPosition: Int,
        mIngredientsFinalPosition: Int, mReadyInFinalPosition: Int
    ) {
        val mapper = ObjectMapper()
        var jsonInString: String? = null
        try {
            // On a serialization error jsonInString stays null, and the putStr below then removes
            // any earlier results.
            jsonInString = mapper.writeValueAsString(mSearchResults)
        } catch (e: JsonProcessingException) {
            //ignore for now
        }
        putStr(Pref.SERIALIZED_SEARCH_RESULTS, jsonInString)
        putInt(Pref.SERIALIZED_DISH_TYPE_POSITION, mDishTypeFinalPosition)
        putInt(Pref.SERIALIZED_INGREDIENT_POSITION, mIngredientsFinalPosition)
        putInt(Pref.SERIALIZED_READY_IN_POSITION, mReadyInFinalPosition)

    }

    // ENCRYPTION
    private val ENCRYPTION_KEY = byteArrayOf(
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00
    )
    /**
     * Used as the CBC IV in both encrypt and decrypt. Both arrays must stay identical between the
     * two, or tokens already stored will no longer decrypt.
     */
    private val INITIALIZATION_KEY = byteArrayOf(
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00
    )

    @Throws(Exception::class)
    private fun encrypt(toEncrypt: String?): String {
        val skeySpec = SecretKeySpec(ENCRYPTION_KEY, "AES")
        val ivSpec = IvParameterSpec(INITIALIZATION_KEY)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec)
        // Base64.DEFAULT output may contain line breaks; decrypt uses the same flag, so the stored
        // text round-trips.
        return Base64.encodeToString(cipher.doFinal(toEncrypt?.toByteArray()), Base64.DEFAULT)
    }

    @Throws(Exception::class)
    private fun decrypt(toDecrypt: String): String {
        val skeySpec = SecretKeySpec(ENCRYPTION_KEY, "AES")
        val ivSpec = IvParameterSpec(INITIALIZATION_KEY)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec)
        return String(cipher.doFinal(Base64.decode(toDecrypt, Base64.DEFAULT)))
    }

    private fun decryptPref(pref: Pref): String? {
        val encrypted = getStr(pref)
        // A missing or empty pref returns null without attempting to decrypt.
        if (encrypted.isNullOrEmpty()) return null
        var decrypted: String? = null
        try {
            // Bad padding or Base64 input only prints the stack trace, and the caller gets null.
            decrypted = decrypt(encrypted)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return decrypted
    }

    var recipeVoiceAction: String?
        get() = getStr(Pref.RECIPE_VOICE_ACTION, null)
        set(voiceAction) = putStr(Pref.RECIPE_VOICE_ACTION, voiceAction)

    // dont use this directly, add a helper function
    private fun putStr(pref: Pref, value: String?) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read right after a put sees the new value. A null value removes the key.
        mPrefs.edit().putString(pref.key, value).apply()
    }

    // dont use this directly, add a helper function
    private fun getStr(pref: Pref, defaultValue: String? = ""): String? {
        return mPrefs.getString(pref.key, defaultValue)
    }

    // dont use this directly, add a helper function
    private fun putInt(pref: Pref, value: Int) {
        mPrefs.edit().putInt(pref.key, value).apply()
    }

    // dont use this directly, add a helper function
    private fun getInt(pref: Pref, defaultValue: Int = 0): Int {
        return mPrefs.getInt(pref.key, defaultValue)
    }

    // dont use this directly, add a helper function
    private fun putLong(pref: Pref, value: Long) {
        mPrefs.edit().putLong(pref.key, value).apply()
    }

    // dont use this directly, add a helper function
    private fun getLong(pref: Pref, defaultValue: Long = 0): Long {
        return mPrefs.getLong(pref.key, defaultValue)
    }

    // dont use this directly, add a helper function
    private fun putBool(pref: Pref, value: Boolean) {
        mPrefs.edit().putBoolean(pref.key, value).apply()
    }

    // dont use this directly, add a helper function
    private fun getBool(pref: Pref, defaultValue: Boolean = false): Boolean {
        return mPrefs.getBoolean(pref.key, defaultValue)
    }

    private fun remove(pref: Pref) {
        mPrefs.edit().remove(pref.key).apply()
    }

    /**
     * The name of the on-disk prefs file. Changing it would leave all stored values behind in the
     * old file.
     */
    private const val PREFS_FILE = "allrecipes"

    // IMPORTANT - don't add new prefs here
    enum class Pref(val key: String) {
        /**
         * Only the key string is persisted, so an entry can be renamed freely. Changing a key
         * string orphans the value already stored under the old key.
         */
        APP_LAUNCHED("app_launched"),
        APP_VERSION("app_version"),
        CLIENT_TOKEN("clientToken"),
        CLIENT_TOKEN_EXPIRES_IN("expiresIn"),
        EMAIL("email"),
        GLOBAL_LAST_COUNT("global_last_count"),
        GLOBAL_LAST_LOAD("global_last_load"),
        GLOBAL_LAST_SEARCH("global_last_search"),
        PROFILE_USER("PROFILES"),
        RECIPE_VOICE_ACTION("recipeVoiceAction"),
        SERIALIZED_DISH_TYPE_ITEM("DISHTYPEFINALITEM"),
        SERIALIZED_DISH_TYPE_POSITION("DISHTYPEFINALPOSITION"),
        SERIALIZED_INGREDIENT_ITEM("INGREDIENTFINALITEM"),
        SERIALIZED_INGREDIENT_POSITION("INGREDIENTFINALPOSITION"),
        SERIALIZED_READY_IN_ITEM("READYINFINALITEM"),
        SERIALIZED_READY_IN_POSITION("READYINFINALPOSITION"),
        SERIALIZED_SEARCH_RESULTS("SEARCHRESULTS"),
        SERIALIZED_USER("USER"),
        UPGRADE_AVAILABLE_SKIPPED_COUNT("UPGRADE_AVAILABLE_SKIPPED_COUNT"),
        USER_DISPLAY_NAME("user.displayName"),
        USER_FAVORITES_COUNT("USERFAVORITES"),
        USER_ID("userId"),
        USER_IS_PRO("userIsPro"),
        USER_LOCATION_LATITUDE("user_location_latitude"),
        USER_LOCATION_LONGITUDE("user_location_longitude"),
        USER_PHOTO_URL("user.photoUrl"),
        USER_SIGNED_IN("user.signedIn"),
        USER_SIGN_IN_METHOD("user.signInMethod"),
        VERSION_WHATS_NEW_VIEWED("version.whats_new")
    }

}

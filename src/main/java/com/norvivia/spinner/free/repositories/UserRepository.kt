/*
 * Loads the signed-in user's profile from the API and mirrors it into SharedPrefsManager. me()
 * runs a blocking Retrofit call, so callers must not invoke it on the main thread; it also decides
 * login state, ending with logOut whenever no profile was stored. remoteUser() instead enqueues
 * the request, caches the returned user as JSON and reports the outcome through the caller's
 * LiveData as a Resource.
 */
package com.norvivia.spinner.free.repositories

import androidx.lifecycle.MutableLiveData
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.User
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.UserTracking
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

object UserRepository{

    /**
     * Returns true only when the response succeeded, had a non-null body, and all its fields were
     * written to preferences; every other outcome returns false after logging out.
     */
    fun me(): Boolean {
        Timber.d("Authentication me started")
        val apiService = ApiManager.shared().service
        var userDataSet = false
        try {
            val response = apiService.me().execute()

            if (!response.isSuccessful) {
                Timber.d("User call did not succeed: ${response.code()}")
            } else {
                val user = response.body()
                if (user == null) {
                    Timber.e("Error getting user information")
                } else {
                    Timber.d("Authentication loaded userId: ${user.userId}")
                    Timber.d("Authentication loaded user: ${user.name}")
                    SharedPrefsManager.setUserDisplayName(user.name)
                    SharedPrefsManager.setUserId(user.userId)
                    SharedPrefsManager.setUserPhotoUrl(user.photoUrl)
                    SharedPrefsManager.setUserIsPro(user.isPro)
                    SharedPrefsManager.setUserFavoritesCount(user.favoritesCount)
                    SharedPrefsManager.setUserLoggedIn(true)
                    try {
                        UserTracking.signIn(user.userId, false)
                    } catch (e: Exception) {
                        //don't fail because of analytics!
                        Timber.e("User call failed: ${e.message}")
                    }
                    // Set only after every preference write, so an exception from any earlier
                    // setter reaches the outer catch and results in logOut instead of a
                    // half-stored profile.
                    userDataSet = true
                }
            }
        } catch (e: Exception) {
            Timber.e("User call failed: ${e.message}")
        }
        if (!userDataSet) {
            SharedPrefsManager.logOut()
        }
        return userDataSet
    }

    /**
     * The LiveData value is assigned directly inside the callbacks, which relies on Retrofit
     * delivering them on the main thread.
     */
    fun remoteUser(user_id: Int, data: MutableLiveData<Resource<User>>) {
        val apiService = ApiManager.shared().service
        apiService.user(user_id).enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                if (response.isSuccessful) {
                    val gson = Gson()
                    // The body is cached before it is published, so observers reacting to success
                    // already find the profile in preferences.
                    SharedPrefsManager.setProfileUser(gson.toJson(response.body()))
                    data.value = Resource.success(response.body(), response.code())
                } else {
                    // The error message is the raw error body text, or null when the server sent
                    // none.
                    data.value = Resource.error(response.code(), response.errorBody()?.string())
                }
            }
            override fun onFailure(call: Call<User>, t: Throwable) {
                data.value = Resource.exception(t)
            }
        })
    }
}

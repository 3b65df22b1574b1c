/*
 * Uploads a profile photo, then refreshes the cached user profile, and reports the outcome through
 * one LiveData. The upload callback hands off to a second request that fetches the user and copies
 * its fields into SharedPrefsManager. Only that second step posts success, so each upload ends in
 * exactly one posted state: error, exception or success.
 */
package com.norvivia.spinner.free.repositories

import androidx.lifecycle.MutableLiveData
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.models.User
import com.norvivia.spinner.free.settings.SharedPrefsManager
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object EditProfileRepository {

    fun uploadProfilePhoto(userId: Int, photo: File, data: MutableLiveData<Resource<Void>>) {
        // The file is sent as raw bytes under the form field "image" and keeps its own file name.
        val body = photo.asRequestBody("application/octet-stream".toMediaTypeOrNull())
        val part: MultipartBody.Part = MultipartBody.Part.createFormData("image", photo.name, body)

        ApiManager.shared().service.uploadProfilePhoto(userId, part).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    // Success is not posted here because it waits until the profile has been read
                    // again. The user id comes from SharedPrefsManager, not from the userId
                    // argument.
                    EditProfileRepository.updateProfileInfo(SharedPrefsManager.getUserId(), data, response)
                } else {
                    // The error body is read as a string and is null when the response has none.
                    val error = response.errorBody()?.string()
                    data.value = Resource.error(response.code(), error)
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                data.value = Resource.exception(t)
            }
        })
    }

    /**
     * The upload response is passed along only so that its body and code can be reported once the
     * user fetch finishes.
     */
    private fun updateProfileInfo(userId: Int, uploadPhotoLiveData: MutableLiveData<Resource<Void>>, response: Response<Void>) {
        ApiManager.shared().service.user(userId).enqueue(object : Callback<User> {
            override fun onResponse(userCall: Call<User>, userResponse: Response<User>) {
                if (userResponse.isSuccessful) {
                    val user = userResponse.body()
                    // A null body skips the cache update, but the upload is still reported as
                    // successful below.
                    user?.let {
                        SharedPrefsManager.setUserDisplayName(user.name)
                        SharedPrefsManager.setUserId(user.userId)
                        SharedPrefsManager.setUserPhotoUrl(user.photoUrl)
                        SharedPrefsManager.setUserIsPro(user.isPro)
                        SharedPrefsManager.setUserFavoritesCount(user.favoritesCount)
                        SharedPrefsManager.isUserLoggedIn = true
                    }
                }
                // This is posted whether or not the user fetch succeeded, because the photo upload
                // itself already did.
                uploadPhotoLiveData.value = Resource.success(response.body(), response.code())
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                // A transport failure here reports an exception even though the upload already
                // succeeded.
                uploadPhotoLiveData.value = Resource.exception(t)
            }
        })
    }
}

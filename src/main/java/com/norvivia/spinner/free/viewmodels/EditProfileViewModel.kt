/*
 * Extends ProfileViewModel with state for a profile photo edit and starts the upload through
 * EditProfileRepository, handing it uploadProfilePhotoCallResource for the Resource result.
 */
package com.norvivia.spinner.free.viewmodels

import android.content.Context
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.repositories.EditProfileRepository

import java.io.File

class EditProfileViewModel : ProfileViewModel() {

    // Keep state if the user has updated an image
    var mUserHasUploadedImage = false
    /**
     * The JvmName annotations rename the property accessors so they do not clash on the JVM with
     * the explicit get and set functions below.
     */
    @get:JvmName("cachedProfileImageValue") @set:JvmName("cachedProfileImageValue")
    var cachedProfileImage: Uri? = null
    fun getCachedProfileImage() = cachedProfileImage
    fun setCachedProfileImage(uri: Uri?) { cachedProfileImage = uri }
    var mUpdatedPhotoFile: File? = null

    val uploadProfilePhotoCallResource = MutableLiveData<Resource<Void>>()
    fun loadUploadPhoto(context: Context, userId: Int, photo: File) = loadUploadPhoto(userId, photo)

    fun loadUploadPhoto(userId: Int, photo: File) {
        EditProfileRepository.uploadProfilePhoto(userId,photo,uploadProfilePhotoCallResource)
    }
}

/*
 * Adds recipe photo upload to recipe sub-screens. A subclass starts a photo pick, and the chosen
 * file is sent through the recipe view model. The upload result comes back through the view
 * model's LiveData to this fragment. Subclasses supply the view that the snackbar is attached to.
 */
package com.norvivia.spinner.free.fragments

import android.os.Bundle
import android.view.View
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.helpers.PhotoUpload
import com.norvivia.spinner.free.settings.analytics.EventTracking
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import org.springframework.core.io.FileSystemResource

abstract class RecipePhotoUploadFragment : RecipeSubFragment() {

    private val photoUploadListener = PhotoUpload.GetImageListener(null, this)

    abstract val snackBarView: View?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observing with the fragment as owner ties delivery to its lifecycle. Registering in
        // onCreate means one observer per fragment instance.
        mRecipeVM.uploadRecipePhotoCallResource.observe(this) { recipePhotoResource -> uploadRequestResponse(recipePhotoResource) }
    }

    protected fun uploadRecipePhoto(onComplete: (Boolean, String?) -> Unit) {
        // Without an attached activity, nothing is tracked or requested, and this method does not
        // call onComplete.
        activity?.let { activity ->
            TriggerPoint.screenView(ScreenTracking.Screen.RECIPE_PHOTO_ADD, mRecipeVM.recipeId, activity)
            photoUploadListener.requestRecipePhoto(mRecipeVM, activity, onComplete)
        }
    }

    /** Asks for a photo; the host's onActivityResult crops it and hands it to performRecipePhotoAdd. */
    protected fun uploadRecipePhoto() {
        TriggerPoint.screenView(ScreenTracking.Screen.RECIPE_PHOTO_ADD, mRecipeVM.recipeId, activity)
        PhotoUpload.requestRecipePhoto(this)
    }

    protected fun performRecipePhotoAdd(resource: FileSystemResource) {
        mRecipeVM.loadRecipeUploadPhoto(mRecipeVM.recipeId, resource.file)
    }

    private fun trackPhotoSubmitted() {
        EventTracking.event(EventTracking.Event.RECIPE_PHOTO_SUBMITTED, mRecipe.recipeId.toString())
    }

    private fun uploadRequestResponse(resource: Resource<Void?>) {
        // Each Resource is handled once. LiveData redelivers its last value to an observer that
        // becomes active again, and the processed flag stops a second snackbar or error for the
        // same upload.
        if (resource.processed) {
            return
        }
        resource.process()
        if (resource.status == Resource.Status.SUCCESS) {
            trackPhotoSubmitted()
            showSnackBar(R.string.msg_add_photo_success, snackBarView)

        } else {
            ApiManager.processErrorFromResource(activity, resource)
        }
    }

}

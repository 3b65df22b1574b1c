/*
 * Handles the favorite (save/remove) and share menu actions shared by recipe detail screens.
 * Subclasses show the recipe and may set mRecipeImage, and every instance reads and writes one
 * RecipeViewModel scoped to the recipe-detail navigation graph. A save tap opens a processing
 * dialog and asks the view model to add or remove the favorite. The observers registered in
 * onViewCreated receive the result, then close that dialog with a success or error message, redraw
 * the menu and set the activity result. A share tap writes the shown image to the cache, stores
 * its Uri on the view model and opens the share dialog.
 */
package com.norvivia.spinner.free.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.fragments.dialogs.ProcessingDialog
import com.norvivia.spinner.free.models.Item
import com.norvivia.spinner.free.models.Recipe
import com.norvivia.spinner.free.repositories.FavoriteRepository
import com.norvivia.spinner.free.repositories.LoginRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.utils.navigateSafe
import com.norvivia.spinner.free.viewmodels.RecipeViewModel
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

abstract class RecipeSubFragment : BaseGlobalSearchFragmentAds() {
    override val documentId: Int
        get() = mRecipeVM.recipeId
    /**
     * Scoped to the nav_recipe_detail graph, so every destination inside that graph gets the same
     * instance, recipe and share photo.
     */
    val mRecipeVM: RecipeViewModel by navGraphViewModels(R.id.nav_recipe_detail)
    /**
     * Set by subclasses; when it is null or does not hold a BitmapDrawable, sharing proceeds
     * without a photo.
     */
    protected var mRecipeImage: ImageView? = null
    val mRecipe: Recipe
        get() = mRecipeVM.recipe

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every status other than SUCCESS is sent to the failure handler.
        mRecipeVM.addFavoriteCallResource.observe(viewLifecycleOwner) { resource: Resource<Item?> ->
            if (resource.status == Resource.Status.SUCCESS) {
                onAddToRecipeBoxRequestSuccess()
            } else {
                onAddToRecipeBoxRequestFailure(resource)
            }
        }
        mRecipeVM.removeFavoriteCallResource.observe(viewLifecycleOwner) { resource: Resource<Boolean?> ->
            if (resource.status == Resource.Status.SUCCESS) {
                onDeleteFromRecipeBoxRequestSuccess()
            } else {
                onDeleteFromRecipeBoxRequestFailure(resource)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the activity result OK each time the screen resumes, and again after each
        // successful favorite change.
        setRecipeBoxData()
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.recipe_menu_item_save -> {
                saveOrDeleteRecipe()
                true
            }
            R.id.recipe_menu_item_share -> {
                shareRecipe()
                true
            }
            else -> super.onMenuItemSelected(menuItem)
        }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.recipe, menu)
        val recipeFavorite = menu.findItem(R.id.recipe_menu_item_save)
        // Personal recipes lose the save item entirely; for other recipes the heart icon reflects
        // the favorite state in FavoriteRepository, and recipeId must be non-null.
        if (mRecipe.isPersonalRecipe) {
            menu.removeItem(recipeFavorite.itemId)
        } else {
            val recipeId = mRecipe.recipeId!!
            val isFavorite = FavoriteRepository.isFavorite(recipeId)
            if (isFavorite) {
                recipeFavorite.setIcon(R.drawable.ic_appbar_heart)
            } else {
                recipeFavorite.setIcon(R.drawable.ic_appbar_heart_empty)
            }
        }
    }

    private fun saveOrDeleteRecipe() {
        // Logged-out users are sent to login and no favorite request is made.
        if (SharedPrefsManager.isUserLoggedIn()) {
            val recipeId = mRecipe.recipeId!!
            val isFavorite = FavoriteRepository.isFavorite(recipeId)
            // Toggles: a recipe already in favorites is removed, otherwise it is added.
            if (isFavorite) {
                val loadingMsg = getString(R.string.msg_removing_from_recipe_box)
                // The dialog is opened under DIALOG_PROCESSING_FAVORITE before the request, and
                // the result handlers close it by that same tag.
                showLoadingDialog(loadingMsg)
                preformDeleteFromRecipeBoxRequest()
            } else {
                val loadingMsg = getString(R.string.msg_adding_to_recipe_box)
                showLoadingDialog(loadingMsg)
                preformAddToRecipeBoxRequest()
            }
        } else {
            activity?.let { LoginRepository.shared().startLogin(it) }
        }
    }

    private fun showLoadingDialog(msg: String) {
        ProcessingDialog.show(DIALOG_PROCESSING_FAVORITE, msg, parentFragmentManager)
    }

    private fun preformAddToRecipeBoxRequest() {
        val recipeId = mRecipe.recipeId!!
        mRecipeVM.addFavorite(recipeId, mRecipe.type)
    }

    private fun preformDeleteFromRecipeBoxRequest() {
        val recipeId = mRecipe.recipeId!!
        mRecipeVM.removeFavorite(recipeId)
    }

    private fun shareRecipe() {
        val drawable = mRecipeImage?.drawable
        if (drawable is BitmapDrawable) {
            val photo: Bitmap? = drawable.bitmap
            if (photo != null) {
                // If there is no usable bitmap, recipeSharePhoto is left as it was, and navigation
                // to the share dialog still happens.
                mRecipeVM.recipeSharePhoto = saveToDisk(requireContext(), photo)
            }
        }
        findNavController().navigateSafe(R.id.recipe_to_share_dialog)
    }

    private fun saveToDisk(context: Context, photo: Bitmap): Uri? {
        var uri: Uri? = null
        // A fixed name in the cache directory, so each share deletes and overwrites the previous
        // image.
        val file = File(context.cacheDir, "shared_recipe.jpg")
        try {
            file.delete()
            file.createNewFile()
            val fos = FileOutputStream(file)
            photo.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            // The authority string must match a FileProvider declared in the app manifest; on
            // IOException the method returns null, so no photo Uri is shared.
            uri = FileProvider.getUriForFile(
                requireContext(),
                "com.norvivia.spinner.free.helpers.GenericFileProvider",
                file
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return uri
    }

    private fun onAddToRecipeBoxRequestSuccess() {
        TriggerPoint.recipeFavorite(true, mRecipe.recipeId.toString(), activity)
        // Invalidating the menu reruns onCreateMenu, which rereads FavoriteRepository to switch
        // the heart icon.
        activity?.invalidateOptionsMenu()
        setRecipeBoxData()
        val successMsg = getString(R.string.msg_add_to_recipe_box_success)
        ProcessingDialog.setFinalStateWithDelayedDismissal(
            ProcessingDialog.State.SUCCESS,
            successMsg,
            DIALOG_PROCESSING_FAVORITE,
            parentFragmentManager
        )
    }

    private fun onDeleteFromRecipeBoxRequestSuccess() {
        TriggerPoint.recipeFavorite(false, mRecipe.recipeId.toString(), activity)
        activity?.invalidateOptionsMenu()
        setRecipeBoxData()
        val successMsg = getString(R.string.msg_delete_from_recipe_box_success)
        ProcessingDialog.setFinalStateWithDelayedDismissal(
            ProcessingDialog.State.SUCCESS,
            successMsg,
            DIALOG_PROCESSING_FAVORITE,
            parentFragmentManager
        )
    }

    private fun onAddToRecipeBoxRequestFailure(resource: Resource<Item?>) {
        // ApiManager handles the error first, then the dialog switches to its error state with a
        // fixed message.
        ApiManager.processErrorFromResource(activity, resource)
        val failureMsg = getString(R.string.msg_add_to_recipe_box_error)
        ProcessingDialog.setFinalStateWithDelayedDismissal(
            ProcessingDialog.State.ERROR,
            failureMsg,
            DIALOG_PROCESSING_FAVORITE,
            parentFragmentManager
        )
    }

    private fun onDeleteFromRecipeBoxRequestFailure(resource: Resource<Boolean?>) {
        ApiManager.processErrorFromResource(activity, resource)
        val failureMsg = getString(R.string.msg_delete_from_recipe_box_error)
        ProcessingDialog.setFinalStateWithDelayedDismissal(
            ProcessingDialog.State.ERROR,
            failureMsg,
            DIALOG_PROCESSING_FAVORITE,
            parentFragmentManager
        )
    }

    private fun setRecipeBoxData() {
        val intent = Intent()
        // The intent carries no extras; only the RESULT_OK code reaches the caller.
        activity?.setResult(Activity.RESULT_OK, intent)
    }

    companion object {
        /**
         * Tag that links showLoadingDialog with the setFinalStateWithDelayedDismissal calls.
         */
        private const val DIALOG_PROCESSING_FAVORITE = "dialog.processing.favorite"
    }
}

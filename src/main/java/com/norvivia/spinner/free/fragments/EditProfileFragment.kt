/*
 * Lets the user change their profile photo and sign out, showing the current name and photo.
 * onCreateView wires the buttons to a listener that setEditListener only creates in onViewCreated.
 * A picked photo is kept in EditProfileViewModel and is uploaded only when Done is tapped. A
 * successful upload triggers a refetch of the user, whose new photo URL is saved to
 * SharedPrefsManager before the screen is popped. The upload progress dialog shown in
 * performPhotoUpload stays open until one of the result handlers dismisses it.
 */
package com.norvivia.spinner.free.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.databinding.FragmentEditProfileBinding
import com.norvivia.spinner.free.fragments.dialogs.ConfirmDialogFragment
import com.norvivia.spinner.free.fragments.dialogs.Confirmation
import com.norvivia.spinner.free.fragments.dialogs.ProcessingDialog
import com.norvivia.spinner.free.helpers.CircleTransform
import com.norvivia.spinner.free.models.User
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.EventTracking
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.utils.Utils
import com.norvivia.spinner.free.viewmodels.EditProfileViewModel
import com.norvivia.spinner.free.viewmodels.ProfileFavoritesViewModel
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import java.io.File
import java.util.Locale

class EditProfileFragment : BaseFragment() {

    companion object {
        const val TAG = "EditProfileFragment"
        const val DIALOG_UPLOADING = "dialog.uploading"
        const val CONFIRM_SIGN_OUT = "SIGNOUT_DIALOG"
    }

    override val screen: ScreenTracking.Screen = ScreenTracking.Screen.PROFILE_EDIT

    //VIEWS
    private var _binding: FragmentEditProfileBinding? = null
    /**
     * Throws IllegalStateException if read while _binding is null, which is the case before
     * onCreateView assigns it.
     */
    private val binding: FragmentEditProfileBinding
        get() = checkNotNull(_binding)

    /**
     * Stays null until setEditListener runs in onViewCreated, so the click handlers use ?. and any
     * tap before then does nothing.
     */
    private var listener: EditProfileListener? = null

    /**
     * Scoped to this fragment, so the picked photo file and the cached image survive configuration
     * changes.
     */
    val mViewModel: EditProfileViewModel by viewModels()
    /**
     * Shared by every destination in the nav_recipebox graph and supplies the signed-in user for
     * both the name and the refetch after an upload.
     */
    private val profileFavoritesViewModel: ProfileFavoritesViewModel by navGraphViewModels(R.id.nav_recipebox)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentEditProfileBinding.inflate(inflater, container, false)

        // Details
        (activity as MainActivity).showTitle(getString(R.string.edit_profile_title))
        binding.profilePicNameStats.editProfileSubtitle.visibility = View.VISIBLE

        // Listeners
        binding.editProfilePhotoButton.setOnClickListener { v -> listener?.onPhotoEvent() }
        binding.editProfileDoneButton.setOnClickListener { v -> listener?.onDoneEvent() }
        binding.editProfileCancelButton.setOnClickListener { v -> listener?.onCancelEvent() }
        binding.editProfileSignoutButton.setOnClickListener { v -> listener?.onSignOutEvent() }

        return binding.root
    }

    //region Lifecycle

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // LiveData gives its latest value to each new observer, so uploadProfilePhotoResponse and
        // onGetUserResponse skip any Resource already marked processed.
        mViewModel.uploadProfilePhotoCallResource.observe(viewLifecycleOwner) {
            uploadProfilePhotoResponse(it)
        }

        // A missing user leaves the name text empty.
        setDisplayName(profileFavoritesViewModel.user?.name)

        mViewModel.remoteUserCallResource.observe(viewLifecycleOwner) {
            onGetUserResponse(it)
        }

        setDisplayedProfilePhoto()

        setEditListener()
    }

    //endregion

    private fun setDisplayedProfilePhoto() {
        // A locally picked or uploaded image takes precedence over the stored URL. If both are
        // null, no image is loaded and the layout's default stays visible.
        val cachedProfileImage = mViewModel.getCachedProfileImage()
        if (cachedProfileImage != null) {
            setProfilePhoto(cachedProfileImage)
        } else {
            val profilePhotoUrl = SharedPrefsManager.getUserPhotoUrl()
            if (profilePhotoUrl != null) {
                setProfilePhotoFromUrl(profilePhotoUrl)
            }
        }
    }

    private fun performPhotoUpload(photo: File) {
        // Every path that ends the upload must close this dialog through dismissLoadingDialog,
        // using the same DIALOG_UPLOADING tag.
        ProcessingDialog.show(DIALOG_UPLOADING, getString(R.string.msg_add_photo), parentFragmentManager)

        // Only a successful upload sets this back to true.
        mViewModel.mUserHasUploadedImage = false
        mViewModel.loadUploadPhoto(SharedPrefsManager.getUserId(), photo)
    }

    private fun onGetUserResponse(resource: Resource<User>) {
        // Marking the Resource as processed before acting makes each result run at most once.
        if (resource.processed) {
            return
        }
        resource.process()

        if (resource.status == Resource.Status.SUCCESS && resource.data != null) {
            // The result is null when the user has no photo or no URLs, and in that case a stored
            // non-null URL is overwritten with null.
            val photoUrl = resource.data?.photo?.urls?.let { Utils.getHighestResolutionUrl(it)?.url }

            if (photoUrl != SharedPrefsManager.getUserPhotoUrl()) {
                SharedPrefsManager.setUserPhotoUrl(photoUrl)
            }

            dismissLoadingDialog()

            showSnackBar(getString(R.string.edit_profile_success), binding.root)
            // The fragment only leaves after a successful refetch. On an error it stays open and
            // ApiManager handles the error.
            findNavController().popBackStack()
        } else {
            dismissLoadingDialog()
            ApiManager.processErrorFromResource(activity, resource)
        }
    }

    private fun uploadProfilePhotoResponse(response: Resource<Void?>) {
        if (response.processed) {
            return
        }
        response.process()

        if (response.status == Resource.Status.SUCCESS) {
            EventTracking.event(EventTracking.Event.PROFILE_PHOTO_SUBMITTED)

            // Caches the uploaded file's URI so setDisplayedProfilePhoto shows it next time
            // without waiting for the remote URL.
            mViewModel.setCachedProfileImage(Uri.fromFile(mViewModel.mUpdatedPhotoFile))
            mViewModel.mUserHasUploadedImage = true

            // The user is fetched again to learn the new photo URL. The uploading dialog stays
            // open until onGetUserResponse dismisses it, or is dismissed here if there is no user.
            val user = profileFavoritesViewModel.user
            if (user != null) {
                mViewModel.remoteUser(user.userId)
            } else {
                dismissLoadingDialog()
            }
        } else {
            dismissLoadingDialog()
            ApiManager.processErrorFromResource(activity, response)
        }
    }

    //region Private Methods

    private fun showSignOutDialog() {
        // The dialog is shown on the activity's fragment manager, and its callback signs out only
        // on Confirmation.YES. Any other answer leaves everything unchanged.
        ConfirmDialogFragment.launch(
            manager = requireActivity().supportFragmentManager,
            confirmMsg = getString(R.string.edit_profile_confirm_sign_out),
            tag = CONFIRM_SIGN_OUT,
            positiveButtonText = getString(R.string.settings_confirm),
        ) { _, response ->
            if (response == Confirmation.YES) {
                signOut()
            }
        }
    }

    private fun signOut() {
        // The stored session is logged out first, so that updateSignInOut and the home screen run
        // after it.
        SharedPrefsManager.logOut()

        (activity as MainActivity).updateSignInOut()

        // Pops every destination above nav_home but keeps nav_home itself, because inclusive is
        // false.
        findNavController().popBackStack(R.id.nav_home, false)
    }

    private fun dismissLoadingDialog() {
        ProcessingDialog.dismiss(DIALOG_UPLOADING, parentFragmentManager)
    }

    private fun setEditListener() {
        listener = object : EditProfileListener {
            override fun onPhotoEvent() {
                val mPhotoUploadActivityListener = (activity as MainActivity).mPhotoUploadActivityListener

                // The picked photo is only displayed and remembered here. Nothing is uploaded
                // until onDoneEvent runs.
                mPhotoUploadActivityListener.requestProfilePhoto(requireActivity()) { success, errMsg, photo ->
                    if (success) {
                        // A successful pick with no file returns silently.
                        if (photo != null) {
                            mViewModel.mUpdatedPhotoFile = photo
                            val uri = Uri.fromFile(photo)
                            setProfilePhoto(uri)
                            mViewModel.setCachedProfileImage(uri)
                        }
                    } else {
                        // A failure without a message is also silent.
                        if (errMsg != null) {
                            showSnackBar(errMsg, binding.root)
                        }
                    }
                }
            }

            override fun onDoneEvent() {
                val photo = mViewModel.mUpdatedPhotoFile
                // With no photo picked, Done acts like Cancel and simply goes back.
                if (photo != null) {
                    performPhotoUpload(photo)
                } else {
                    activity?.onBackPressed()
                }
            }

            override fun onCancelEvent() {
                activity?.onBackPressed()
            }

            override fun onSignOutEvent() {
                showSignOutDialog()
            }
        }
    }

    private fun setProfilePhotoFromUrl(photoUrl: String) {
        var url = photoUrl
        // The suffix check ignores case, so "Me.GIF" and "me.gif" both get the placeholder, as
        // does a blank URL.
        if (url.isBlank() || url.lowercase(Locale.ROOT).endsWith(".gif")) {
            url = "https://images.example/global/profile/nophoto/noprofile-250x250.png"
        }
        Picasso.get()
            .load(url)
            .transform(CircleTransform())
            .into(binding.profilePicNameStats.profilePhoto)
    }

    fun setProfilePhoto(uri: Uri) {
        // NO_CACHE and NO_STORE make Picasso skip its memory cache for both reading and writing.
        // The image is decoded from the URI every time rather than reused from an earlier load of
        // the same URI.
        Picasso.get()
            .load(uri)
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .transform(CircleTransform())
            .into(binding.profilePicNameStats.profilePhoto)
    }

    private fun setDisplayName(displayName: String?) {
        binding.profilePicNameStats.profileName.text = displayName
    }

    /**
     * Holds one callback for each of the four buttons wired in onCreateView.
     */
    interface EditProfileListener {
        fun onPhotoEvent()
        fun onDoneEvent()
        fun onCancelEvent()
        fun onSignOutEvent()
    }

    //endregion
}

/*
 * Shows a profile header with the name, a round photo and a settings button for the user held by
 * the activity-scoped favorites view model. onCreateView first fills the header from cached
 * values, then starts a remote user fetch whose result userResponse uses to overwrite the name and
 * photo. For the signed-in user's own profile, the photo URL is also stored in shared preferences,
 * and onResume reloads it from there. setPhoto remembers the last URL it loaded, so repeated calls
 * with the same address do nothing.
 */
package com.norvivia.spinner.free.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.databinding.FragmentProfileHeaderBinding
import com.norvivia.spinner.free.fragments.BaseFragment
import com.norvivia.spinner.free.fragments.ProcessingDialog
import com.norvivia.spinner.free.helpers.CircleTransform
import com.norvivia.spinner.free.models.User
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.utils.Utils
import com.norvivia.spinner.free.viewmodels.ProfileFavoritesViewModel
import com.norvivia.spinner.free.viewmodels.ProfileViewModel
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import java.util.Locale

class ProfileHeaderFragment : BaseFragment() {
    override val screen = ScreenTracking.Screen.NONE
    private var _binding: FragmentProfileHeaderBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Last URL handed to Picasso; setPhoto compares against it to avoid reloading the same image.
     */
    private var currentProfileImageUrl: String? = null

    /**
     * This view model is scoped to this fragment, while the favorites one is shared with the
     * activity and any sibling fragments.
     */
    private val mViewModel: ProfileViewModel by viewModels()
    private val favoritesViewModel: ProfileFavoritesViewModel by activityViewModels()

    companion object {
        val TAG: String = ProfileHeaderFragment::class.java.simpleName
        const val ARG_USER = "arg.user"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProfileHeaderBinding.inflate(inflater, container, false)

        binding.profileSettingsButton.setOnClickListener {
            // When no user is loaded yet, the click does nothing.
            favoritesViewModel.user?.let {
                // EditProfileFragment needs MainActivity's nav graph: the cook's profile there (its deep
                // link), whose settings button opens it
                val uri = Uri.parse("com.norvivia.dinnerspinner://cook/${it.userId}")
                startActivity(Intent(Intent.ACTION_VIEW, uri, requireContext(), MainActivity::class.java))
            }
        }

        // The observer is bound to the view lifecycle, so delivery stops once the view is
        // destroyed.
        mViewModel.remoteUserCallResource.observe(viewLifecycleOwner) {
            userResponse(it)
        }

        // The cached name and photo are shown immediately, and the fetch result may replace them
        // later.
        mViewModel.remoteUser(favoritesViewModel.userId)
        setDisplayName(favoritesViewModel.userName)
        // The own profile reads the stored photo URL, while other profiles read the model's copy.
        val userPhotoUrl = if (userIsMe) {
            SharedPrefsManager.getUserPhotoUrl()
        } else {
            favoritesViewModel.user?.photoUrl
        }

        if (!userPhotoUrl.isNullOrEmpty()) {
            setPhoto(userPhotoUrl)
        }

        if (SharedPrefsManager.isUserLoggedIn() && userIsMe) {
            binding.profileSettingsButton.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the button's layout space, so the header doesn't
            // shift.
            binding.profileSettingsButton.visibility = View.INVISIBLE
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Reloading the stored URL on resume picks up a photo saved while the fragment was paused;
        // setPhoto skips the reload when the URL is unchanged.
        if (SharedPrefsManager.isUserLoggedIn() && userIsMe) {
            if (!SharedPrefsManager.getUserPhotoUrl().isNullOrBlank()) {
                setPhoto(SharedPrefsManager.getUserPhotoUrl())
            }
        }
    }

    private val mEditProfileResultsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data ?: return@registerForActivityResult
            if (data.hasExtra("image_upload")) {
                ProcessingDialog.newInstance(
                    ProcessingDialog.State.SUCCESS,
                    getString(R.string.edit_profile_success)
                ).also {
                    activity?.let { hostActivity ->
                        it.show(hostActivity.supportFragmentManager, "processing")
                    }
                    it.dismissDialogWithDelay()
                }
            }

            if (data.hasExtra("SIGNOUT_DIALOG")) {
                if (activity is MainActivity) {
                    (activity as? MainActivity)?.goHome()
                } else {
                    activity?.finish()
                }
            }
        }
    }

    private fun userResponse(response: Resource<User>) {
        // Marking the resource processed means a redelivered value, for example after view
        // recreation, neither updates the header nor reports an error twice.
        if (response.processed) return
        response.process()
        if (response.status == Resource.Status.SUCCESS) {
            if (response.data == null) return
            val currentName = favoritesViewModel.userName
            // The name is replaced only on a case-insensitive difference, so a fetched "anna"
            // leaves a cached "Anna" on screen.
            if (!currentName.equals(response.data.name, ignoreCase = true)) {
                response.data.name?.let { setDisplayName(it) }
            }
            // Picks the highest-resolution entry among the photo's URLs; the result is null when
            // the user has no photo.
            val url = response.data.photo?.urls?.let { Utils.getHighestResolutionUrl(it) }?.url
            if (userIsMe && url != null) {
                // The check is against the model's photoUrl rather than the stored preference; on
                // a match, nothing is saved or reloaded.
                if (url != favoritesViewModel.user?.photoUrl) {
                    SharedPrefsManager.setUserPhotoUrl(url)
                    setPhoto(url)
                }
            }
        } else {
            ApiManager.processErrorFromResource(requireActivity(), response)
        }
    }

    /**
     * A getter, so it compares the IDs again on every access.
     */
    private val userIsMe get() = favoritesViewModel.userId == SharedPrefsManager.getUserId()

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setPhoto(url: String?) {
        // A null URL leaves the current photo in place.
        url ?: return
        // GIF photos are replaced by the default placeholder image
        val safeUrl = if (url.lowercase(Locale.ROOT).endsWith(".gif")) {
            "https://images.media.example/global/profile/nophoto/noprofile-250x250.png"
        } else {
            url
        }

        // Every GIF maps to the same placeholder, so after one GIF is shown, a second GIF URL
        // causes no new load.
        if (safeUrl != currentProfileImageUrl) {
            currentProfileImageUrl = safeUrl
            // The memory cache is neither read nor written, so each load goes past Picasso's
            // in-memory copy.
            Picasso.get().load(safeUrl)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(CircleTransform())
                .into(binding.profilePicNameStats.profilePhoto)
        }
    }

    private fun setDisplayName(displayName: String) {
        binding.profilePicNameStats.profileName.text = displayName
    }
}

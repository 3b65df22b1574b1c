/*
 * Shows the profile screen, either as a logged-out prompt or as embedded favorites with a header
 * fragment. While the view is resumed, each login-state emission runs setupView, which swaps in a
 * new favorites child and toggles which container is visible. The binding is valid only between
 * onCreateView and onDestroyView. Layout-offset toggles are passed on to the current favorites
 * child.
 */
package com.norvivia.spinner.free.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.FragmentProfileBinding
import com.norvivia.spinner.free.fragments.BaseGlobalSearchFragment
import com.norvivia.spinner.free.repositories.LoginRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.viewmodels.ProfileFavoritesViewModel
import com.norvivia.spinner.free.views.SearchLayout
import kotlinx.coroutines.launch
import timber.log.Timber

class ProfileFragment : BaseGlobalSearchFragment(), IStirAnimation {

    override val screen = ScreenTracking.Screen.PROFILE_FAVORITES

    companion object {
        val TAG = ProfileFragment::class.java.simpleName
    }

    private var _binding: FragmentProfileBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it must only be used while the
     * view exists.
     */
    private val binding get() = _binding!!
    private var favoritesFragment: ProfileFavoritesFragment? = null
    private val favoritesViewModel: ProfileFavoritesViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        binding.profileOrangeMessage.setOnClickListener {
            // Login starts only if the fragment is still attached to an activity.
            activity?.let { act ->
                LoginRepository.shared().startLogin(act)
            }
        }
        // Rebuild the profile content whenever the login state changes while resumed
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                SharedPrefsManager.userLoggedInObserver.collect {
                    setupView(it)
                }
            }
        }
        mSearchLayout = binding.root.findViewById<SearchLayout>(R.id.recipe_search_layout)
        mSearchLayout?.setOnSearchClickListener(this)
        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    internal fun setupView(isLoggedIn: Boolean) {
        // The shared view model gets the stored user only when logged in and its userId is still
        // 0, so an already chosen user is kept.
        if(isLoggedIn && favoritesViewModel.userId == 0) {
            favoritesViewModel.user = SharedPrefsManager.getUser()
        }
        try {
            // Each call builds a new favorites fragment that replaces the previous one; a failure
            // is only logged, and the visibility logic below still runs.
            favoritesFragment = ProfileFavoritesFragment()
            val manager = requireActivity().supportFragmentManager
            manager.beginTransaction().replace(R.id.favorites_embed, favoritesFragment!!).commit()
        } catch (e: Exception) {
            Timber.e(e)
        }
        // The prompt appears only when logged out and viewing one's own profile; logged out on
        // another user's profile still shows favorites.
        if (!isLoggedIn && isMe) {
            favoritesEmbed.visibility = View.GONE
            binding.profileLoggedoutContainer.visibility = View.VISIBLE
        } else {
            favoritesEmbed.visibility = View.VISIBLE
            binding.profileLoggedoutContainer.visibility = View.GONE
            insertFragmentIntoHeader()
        }
    }

    private fun insertFragmentIntoHeader() {
        val matchingFragment = requireActivity().supportFragmentManager.findFragmentByTag(ProfileHeaderFragment.TAG)
        // Skips adding when a fragment with the header tag already exists, so repeated setupView
        // calls add the header only once.
        if(matchingFragment != null) return
        parentFragmentManager.beginTransaction().replace(R.id.headerContainer, ProfileHeaderFragment(), ProfileHeaderFragment.TAG).commit()
    }

    private val favoritesEmbed get() = binding.root.findViewById<View>(R.id.favorites_embed)

    private val isMe: Boolean
        get() = favoritesViewModel.userId == SharedPrefsManager.userId

    override fun toggleLayoutOffset(expanded: Boolean) {
        favoritesFragment?.let {
            // A toggle that arrives before the child is added, or after it is removed, is ignored.
            if (it.isAdded) {
                it.toggleLayoutOffset(expanded)
            }
        }
    }
}

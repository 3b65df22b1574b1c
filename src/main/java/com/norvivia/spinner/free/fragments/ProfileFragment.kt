/*
 * Shows a user's favorite recipes in a staggered grid under a profile header, or a login prompt
 * when the viewed profile is the signed-in user's own and nobody is logged in. The
 * nav-graph-scoped ProfileFavoritesViewModel holds the user, sort, search and loaded pages, while
 * ProfileViewModel fetches the remote user for the header. onCreateView resolves the user from the
 * navigation arguments and wires listeners and observers. A login-state flow collected while
 * resumed then drives setupView, which loads or restores favorites and fills the header. Each load
 * shows a stirring animation that the favorites observer hides when a page arrives, and reaching
 * the bottom of the grid requests the next page.
 */
package com.norvivia.spinner.free.fragments

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.RecipeAdapter
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.databinding.FragmentProfileBinding
import com.norvivia.spinner.free.helpers.CircleTransform
import com.norvivia.spinner.free.models.User
import com.norvivia.spinner.free.models.UserBase
import com.norvivia.spinner.free.repositories.FavoriteRepository
import com.norvivia.spinner.free.repositories.LoginRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.sorting.SortingBy
import com.norvivia.spinner.free.utils.Utils
import com.norvivia.spinner.free.utils.navigateSafe
import com.norvivia.spinner.free.viewmodels.ProfileFavoritesViewModel
import com.norvivia.spinner.free.viewmodels.ProfileViewModel
import com.norvivia.spinner.free.views.FavoritesTabView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import java.util.Locale

class ProfileFragment : BaseFragment() {

    override val screen: ScreenTracking.Screen
        get() = ScreenTracking.Screen.PROFILE_FAVORITES

    /**
     * Scoped to the nav_recipebox graph, so the user, sort, query and loaded favorites outlive
     * this fragment's view while the graph stays on the back stack; the profile view model is per
     * fragment.
     */
    private val favoritesViewModel by navGraphViewModels<ProfileFavoritesViewModel>(R.id.nav_recipebox)
    private val profileViewModel by viewModels<ProfileViewModel>()
    private val navArgs by navArgs<ProfileFragmentArgs>()
    /**
     * True when the user held by the view model has the stored signed-in id, meaning this is the
     * own profile.
     */
    private val userIsMe get() = favoritesViewModel.userId == SharedPrefsManager.userId
    private val isMe get() = favoritesViewModel.userId == SharedPrefsManager.userId
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private var _binding : FragmentProfileBinding? = null
    private var stirAnimation: AnimationDrawable? = null
    private var favoritesRecyclerViewAdapter: RecipeAdapter? = null
    private var currentProfileImageUrl: String? = null

    companion object {
        val TAG: String = ProfileFragment::class.java.simpleName

        /**
         * Placeholder name for a user known only by id; userResponse checks for it to decide
         * whether to show and adopt the fetched user.
         */
        const val DEFAULT_UNKNOWN_NAME = "unknown"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)

        if (activity is MainActivity) {
            (activity as MainActivity).showTitle(getString(R.string.favorites))
        }

        // A full user argument wins over a bare id; with neither, the view model keeps whatever
        // user it already holds.
        if (navArgs.user != null) {
            // If user w/ profile data was passed, use that
            favoritesViewModel.setUser(navArgs.user)
        } else if (navArgs.userId != null) {
            // If just userId was passed (i.e. from a notification), try to make a UserBase from it
            val userId = navArgs.userId?.toIntOrNull()
            // For example "42" gives UserBase(42, "unknown", "", 0), while "abc" parses to null
            // and takes the snackbar-and-back branch.
            userId?.let {
                favoritesViewModel.setUser(UserBase(userId, DEFAULT_UNKNOWN_NAME, "", 0))
            } ?: run {
                // Make sure it worked, if not go back to previous screen
                showSnackBar(R.string.user_not_found, activity?.findViewById(R.id.cl_main_container))
                findNavController().popBackStack()
                // Returning early skips all listener and observer setup below for a screen that is
                // being popped.
                return null
            }
        }

        binding.profileSettingsButton.setOnClickListener {
            // Clicks are ignored until a user has been set.
            if (favoritesViewModel.user != null) {
                findNavController().navigateSafe(R.id.recipebox_to_edit_profile)
            }
        }

        binding.profileOrangeMessage.setOnClickListener {
            activity?.let {
                LoginRepository.shared().startLogin(it)
            }
        }

        // Re-evaluates the view whenever the login state changes while resumed
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts on every return to RESUMED and stops below it, so setupView
            // reruns with the current login state each time the screen comes back.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                SharedPrefsManager.userLoggedInObserver.collect {
                    setupView(it)
                }
            }
        }

        // The three callbacks handle the favorite toggle, a tap on a recipe's user, which opens
        // that user's profile, and a recipe tap, which opens the recipe.
        favoritesRecyclerViewAdapter = RecipeAdapter(
            requireActivity(),
            { id, type ->
                // Toggle the favorite state of the item
                if (FavoriteRepository.isFavorite(id)) {
                    favoritesViewModel.removeFavorite(id)
                } else {
                    favoritesViewModel.addFavorite(id, type)
                }
            },
            { user ->
                user?.let {
                    val action = ProfileFragmentDirections.recipeboxToRecipebox(user)
                    findNavController().navigateSafe(action)
                }
            },
            { recipeId, isFromVideoIcon ->
                val action = ProfileFragmentDirections.favoriteItemToRecipe(recipeId, isFromVideoIcon)
                findNavController().navigateSafe(action)
            }
        )
        binding.favoritesRecyclerView.adapter = favoritesRecyclerViewAdapter

        binding.profileFavoritesTabView.setEventListener(object : FavoritesTabView.FavoritesTabViewListener {
            override fun onSearchClick() {}
            override fun onRecipesClick() {
                // Returning to the recipes tab resets to date order with an empty query.
                favoritesViewModel.isFavoritesSelected = true
                prepareViewForFavorites()
                favoritesRecyclerViewAdapter?.clearData()
                favoritesViewModel.loadFavorites(SortingBy.DATE, "")
            }

            override fun onCollectionsClick() {
                // Only the flag changes here; nothing is loaded or cleared.
                favoritesViewModel.isFavoritesSelected = false
            }

            override fun onSearchQuery(query: String?) {
                // Skips empty queries and any query while a load is in flight; a null query is not
                // equal to "" and goes through.
                if (!favoritesViewModel.isLoadingData && "" != query) {
                    prepareViewForSearch()
                    // Both the cached list and the adapter are cleared so results replace the old
                    // ones instead of being appended.
                    favoritesViewModel.favoritesRecipes.clear()
                    favoritesRecyclerViewAdapter?.clearData()
                    favoritesViewModel.loadFavorites(SortingBy.RELEVANCE, query)
                }
            }

            override fun onSearchCleared() {
                favoritesViewModel.favoritesRecipes.clear()
                favoritesRecyclerViewAdapter?.clearData()
                prepareViewForFavorites()
                favoritesViewModel.loadFavorites(SortingBy.DATE, "")
            }

            override fun onSortChanged(sortBy: SortingBy?, query: String?) {
                // An unchanged sort and query return early and keep the list that is already
                // shown.
                if (favoritesViewModel.isSameSort(sortBy, query)) {
                    return
                }

                if (sortBy != null) {
                    TriggerPoint.profileSortChange(sortBy, activity)
                }
                prepareViewForFavorites()
                favoritesViewModel.favoritesRecipes.clear()
                favoritesRecyclerViewAdapter?.clearData()
                // A null sortBy keeps the current order but still reloads with the new query.
                favoritesViewModel.loadFavorites(sortBy ?: favoritesViewModel.currentSortBy, query)
            }
        })

        val gridCount: Int = resources.getInteger(R.integer.column_count)
        val layoutManager = StaggeredGridLayoutManager(gridCount, StaggeredGridLayoutManager.VERTICAL)
        binding.favoritesRecyclerView.layoutManager = layoutManager
        // Removes earlier listeners so exactly one pagination listener is attached.
        binding.favoritesRecyclerView.clearOnScrollListeners()
        binding.favoritesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only at the bottom edge, and requiring IDLE
                // fires once when scrolling settles; the isLoadingData check below prevents
                // overlapping page requests.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!favoritesViewModel.isLoadingData) {
                        favoritesViewModel.loadMoreFavorites()
                    }
                }
            }
        })

        favoritesViewModel.favoritesRecipeListCallResource.observe(viewLifecycleOwner) {
            // Each emission is one page to append; an empty page still stops the animation.
            if (it.isNotEmpty()) {
                favoritesRecyclerViewAdapter?.addData(it)
            }

            hideSpoonAnimation()
        }

        favoritesViewModel.addFavoriteCallResource.observe(viewLifecycleOwner) {
            // A full refresh redraws every item's favorite state after the change.
            favoritesRecyclerViewAdapter?.notifyDataSetChanged()
        }

        favoritesViewModel.removeFavoriteCallResource.observe(viewLifecycleOwner) {
            favoritesRecyclerViewAdapter?.notifyDataSetChanged()
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the views; callbacks that may arrive later test _binding
        // before touching them.
        _binding = null
    }

    /**
     * The first call loads date-sorted favorites. Later calls restore the earlier search or
     * favorites view and refill a cleared adapter from saved data, but only when favorites exist;
     * otherwise nothing is reloaded.
     */
    private fun initFavorites() {
        if (!favoritesViewModel.hasCalledLoad) {
            favoritesViewModel.isFavoritesSelected = true
            prepareViewForFavorites()
            favoritesRecyclerViewAdapter?.clearData()
            favoritesViewModel.loadFavorites(SortingBy.DATE, "")
        } else {
            if (favoritesViewModel.hasFavorites()) {
                if (favoritesViewModel.hasSearched) {
                    prepareViewForSearch()
                } else {
                    prepareViewForFavorites()
                }

                favoritesRecyclerViewAdapter?.clearData()
                favoritesViewModel.loadSavedData()
            }
        }
    }

    @Suppress("VISIBLE_FOR_TESTING")
    internal fun setupView(isLoggedIn: Boolean) {
        // A logged-in session with userId 0 in the view model adopts the stored signed-in user.
        if (isLoggedIn && favoritesViewModel.userId == 0) {
            favoritesViewModel.setUser(SharedPrefsManager.getUser())
        }

        initFavorites()

        // The login prompt replaces the list only for the own profile; other users' profiles show
        // regardless of login.
        if (!isLoggedIn && isMe) {
            binding.rlFavoritesEmbedded.visibility = View.GONE
            binding.profileLoggedoutContainer.visibility = View.VISIBLE
        } else {
            binding.rlFavoritesEmbedded.visibility = View.VISIBLE
            binding.profileLoggedoutContainer.visibility = View.GONE

            insertFragmentIntoHeader()
        }
    }

    /**
     * Shows the header with the locally known name and photo at once, then requests the remote
     * user whose response may update both.
     */
    private fun insertFragmentIntoHeader() {
        binding.tabsOrangeLine.visibility = View.VISIBLE
        binding.profileHeader.visibility = View.VISIBLE

        profileViewModel.remoteUserCallResource.observe(viewLifecycleOwner) {
            userResponse(it)
        }

        profileViewModel.remoteUser(favoritesViewModel.userId)
        setDisplayName(favoritesViewModel.userName)

        // The own photo comes from preferences, which userResponse updates when the remote photo
        // changes.
        val photo = if (userIsMe) SharedPrefsManager.getUserPhotoUrl() else favoritesViewModel.user?.photoUrl
        if (!photo.isNullOrEmpty()) {
            setPhoto(photo)
        }

        if (SharedPrefsManager.isUserLoggedIn() && userIsMe) {
            binding.profileSettingsButton.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the button's space, so the header layout does not shift.
            binding.profileSettingsButton.visibility = View.INVISIBLE
        }
    }

    private fun userResponse(response: Resource<User?>) {
        // Ignore the code below if this is not a new response, i.e. if there's a config change
        if (response.processed) {
            return
        }

        // Marks the resource consumed so a value delivered again to a new observer is not applied
        // twice.
        response.process()

        if (response.status === Resource.Status.SUCCESS) {
            // A success without data ends here with no change.
            val user = response.data ?: return
            val userName = favoritesViewModel.userName
            // Show the remote name when the local one is unknown or differs from it
            val needsAllReceipesName = favoritesViewModel.userName == DEFAULT_UNKNOWN_NAME || !userName.equals(user.name, ignoreCase = true)
            if (needsAllReceipesName) {
                setDisplayName(user.name)
            }

            // Takes the highest-resolution entry from the photo's URL list, or null when there is
            // none.
            val url = user.photo?.urls?.let { Utils.getHighestResolutionUrl(it)?.url }
            if (url != null && url != favoritesViewModel.user?.photoUrl) {
                if (userIsMe) {
                    // Storing it makes the next header setup for the own profile start with this
                    // photo.
                    SharedPrefsManager.setUserPhotoUrl(url)
                }
                setPhoto(url)
            }
            // The linked cook's profile replaces the placeholder user, whose name edit profile reads
            if (favoritesViewModel.userName == DEFAULT_UNKNOWN_NAME) favoritesViewModel.setUser(user)
        } else {
            // Non-success responses go to the shared API error handling with the hosting activity.
            ApiManager.processErrorFromResource(requireActivity(), response)
        }
    }

    private fun setPhoto(url: String?) {
        if (url == null) {
            return
        }

        // GIF profile images are replaced by a placeholder image
        val lowerCaseUrl = url.lowercase(Locale.ROOT)
        // The suffix check ignores case, so "Me.GIF" is replaced, but "me.gif?x=1" does not end
        // with ".gif" and is loaded as is; Locale.ROOT keeps the lowercasing independent of the
        // device language.
        val finalUrl = if (lowerCaseUrl.endsWith(".gif")) {
            "https://images.cdn.example/global/profile/nophoto/noprofile-250x250.png"
        } else {
            url
        }

        currentProfileImageUrl = finalUrl
        // Skipping Picasso's memory cache for reads and writes means a changed photo at the same
        // URL is fetched again instead of served from memory.
        Picasso.get()
            .load(finalUrl)
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .transform(CircleTransform())
            .into(binding.profilePicNameStats.profilePhoto)
    }

    private fun setDisplayName(displayName: String?) {
        binding.profilePicNameStats.profileName.text = displayName
    }

    private fun prepareViewForFavorites() {
        showSearchLayout()
        binding.favoritesRecyclerView.visibility = View.VISIBLE
        val loadingMessage = getString(R.string.getting_recipes)
        showSpoonAnimation(loadingMessage)
    }

    private fun prepareViewForSearch() {
        showSearchLayout()
        binding.favoritesRecyclerView.visibility = View.VISIBLE
        val loadingMessage = getString(R.string.getting_recipes)
        showSpoonAnimation(loadingMessage)
    }

    private fun showSpoonAnimation(loadingMessage: String) {
        toggleAnimationLayout()
        binding.loadAnimationLayout.animationText.text = loadingMessage
        binding.loadAnimationLayout.stirLayout.visibility = View.VISIBLE
        // The cast requires the image's drawable to be an AnimationDrawable; anything else throws
        // a ClassCastException.
        stirAnimation = binding.loadAnimationLayout.animationImageView.drawable as AnimationDrawable
        stirAnimation?.start()
    }

    private fun hideSpoonAnimation() {
        // Check for null _binding because sometimes the return comes after the fragment is gone (zombie fragment)
        if (_binding != null) {
            binding.loadAnimationLayout.stirLayout.visibility = View.GONE
            // The drawable is read again because the view may differ from the one the animation
            // was started on.
            stirAnimation = binding.loadAnimationLayout.animationImageView.drawable as AnimationDrawable
            stirAnimation?.stop()
        }
    }

    private fun showSearchLayout() {
        // Search inside the favorites tab is offered only on the own profile.
        if (favoritesViewModel.isMe()) {
            binding.profileFavoritesTabView.showSearchLayout()
        } else {
            binding.profileFavoritesTabView.hideSearchLayout()
        }
    }

    private fun toggleAnimationLayout() {
        // Check for null _binding because sometimes this function can be called
        // after the fragment is gone (zombie fragment)
        if (_binding != null) {
            // For example, a 600 px collapsing header and a 96 px tab height give 600 - 192 = 408,
            // so the layout gets a -408 top margin while the toolbar is expanded and 0 otherwise;
            // toInt truncates any fraction.
            val animationAdjust: Float =
                resources.getDimension(R.dimen.collapsing_header_max) - resources.getDimension(R.dimen.custom_tab_height) * 2
            val animationAdjustInt = animationAdjust.toInt()

            val params = binding.loadAnimationLayout.stirLayout.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, if (favoritesViewModel.toolbarExpanded) -animationAdjustInt else 0, 0, 0)
            binding.loadAnimationLayout.stirLayout.layoutParams = params
        }
    }
}

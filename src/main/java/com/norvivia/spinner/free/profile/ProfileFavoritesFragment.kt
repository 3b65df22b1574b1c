/*
 * Shows a profile's favorite recipes in a staggered grid, keeping list state in an activity-scoped
 * view model so it outlives this fragment's view. Tab callbacks clear the adapter and ask the view
 * model to load favorites by date, by relevance for a search, or by a chosen sort. Loaded pages
 * come back through LiveData observers that append them to the adapter and stop the stirring spoon
 * animation. Scrolling to the bottom while idle requests the next page. The first creation starts
 * a date-sorted load, while later ones restore saved data.
 */
package com.norvivia.spinner.free.profile

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.RecipeActivity
import com.norvivia.spinner.free.adapters.RecipeAdapter
import com.norvivia.spinner.free.databinding.FragmentProfileFavoritesBinding
import com.norvivia.spinner.free.fragments.BaseFragment
import com.norvivia.spinner.free.repositories.FavoriteRepository
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TrackingUtils
import com.norvivia.spinner.free.sorting.SortingBy
import com.norvivia.spinner.free.viewmodels.ProfileFavoritesViewModel
import java.util.HashMap

class ProfileFavoritesFragment : BaseFragment(), IStirAnimation {

  override val screen = ScreenTracking.Screen.NONE

  private var _binding: FragmentProfileFavoritesBinding? = null
  /**
   * Throws when no view exists, so code that may run outside onCreateView to onDestroyView checks
   * _binding first.
   */
  private val binding get() = _binding!!
  private var favoritesRecyclerViewAdapter: RecipeAdapter? = null
  private var stirAnimation: AnimationDrawable? = null
  /**
   * Shared with the host activity, so hasCalledLoad, the sort, the search flag and the loaded
   * recipes persist across view recreation.
   */
  private val favoritesViewModel: ProfileFavoritesViewModel by activityViewModels()

  companion object {
    val TAG: String = ProfileFavoritesFragment::class.java.simpleName
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = FragmentProfileFavoritesBinding.inflate(inflater, container, false)
    // The first lambda toggles a favorite based on FavoriteRepository's current state; the add and
    // remove observers below then redraw the list.
    favoritesRecyclerViewAdapter =
      RecipeAdapter(requireActivity(), { recipeId: Int, recipeType: String ->
        if (FavoriteRepository.isFavorite(recipeId)) {
          favoritesViewModel.removeFavorite(recipeId)
        } else {
          favoritesViewModel.addFavorite(recipeId, recipeType)
        }
      }, { user -> ProfileActivity.openProfile(activity, user) },
      { recipeId, isFromVideoIcon -> RecipeActivity.goToRecipe(requireActivity(), recipeId, isFromVideoIcon) })
    binding.favoritesRecyclerView.adapter = favoritesRecyclerViewAdapter
    binding.profileFavoritesTabView.setEventListener(object : FavoritesTabView.FavoritesTabViewListener {
      override fun onSearchClick() {
      }

      override fun onRecipesClick() {
        favoritesViewModel.favoritesSelected = true
        prepareViewForFavorites()
        // Clearing before loading keeps the new date-sorted results from being appended after the
        // old rows.
        favoritesRecyclerViewAdapter?.clearData()
        favoritesViewModel.loadFavorites(SortingBy.DATE, "")
        updateTracking()
      }

      override fun onCollectionsClick() {
        favoritesViewModel.favoritesSelected = false
        updateTracking()
      }

      override fun onSearchQuery(query: String) {
        // Empty queries and queries typed while a load is running are dropped rather than queued.
        if (favoritesViewModel.isLoadingData.not() && "" != query) {
          prepareViewForSearch()
          favoritesViewModel.favoritesRecipes.clear()
          favoritesRecyclerViewAdapter?.clearData()
          favoritesViewModel.loadFavorites(SortingBy.RELEVANCE, query)
        }
      }

      override fun onSearchCleared() {
        favoritesViewModel.favoritesRecipes.clear()
        favoritesRecyclerViewAdapter?.clearData()
        prepareViewForFavorites()
        favoritesViewModel.loadFavorites(SortingBy.RELEVANCE, null)
      }

      override fun onSortChanged(sort: SortingBy?, query: String?) {
        // Skips a reload when the sort and query match what the view model last used.
        if (favoritesViewModel.isSameSort(sort, query)) {
          return
        }
        prepareViewForFavorites()
        favoritesViewModel.favoritesRecipes.clear()
        favoritesRecyclerViewAdapter?.clearData()
        // A null sort falls back to the view model's current sort, so only the query changes.
        favoritesViewModel.loadFavorites(sort ?: favoritesViewModel.currentSortBy, query)
      }
    })

    val spanCount = resources.getInteger(R.integer.column_count)
    val layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
    binding.favoritesRecyclerView.layoutManager = layoutManager
    // Removes any listener already attached so only one paging listener fires per scroll stop.
    binding.favoritesRecyclerView.clearOnScrollListeners()
    binding.favoritesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Load the next page once scrolling stops at the bottom of the list
        val canScroll = recyclerView.canScrollVertically(1)
        // canScrollVertically(1) is false only when no content lies below; requiring
        // SCROLL_STATE_IDLE makes this fire once when the fling ends rather than repeatedly during
        // it.
        val scrolledToBottom = !canScroll && newState == RecyclerView.SCROLL_STATE_IDLE
        if (favoritesViewModel.isLoadingData.not() && scrolledToBottom) {
          favoritesViewModel.loadMoreFavorites()
        }
      }
    })

    favoritesViewModel.favoritesRecipeListCallResource.observe(
      viewLifecycleOwner, { recipes ->
        if (recipes.isNotEmpty()) {
          favoritesRecyclerViewAdapter?.addData(recipes)
        }
        hideSpoonAnimation()
      })
    favoritesViewModel.addFavoriteCallResource.observe(
      viewLifecycleOwner, {
        favoritesRecyclerViewAdapter?.notifyDataSetChanged()
      })
    favoritesViewModel.removeFavoriteCallResource.observe(
      viewLifecycleOwner, {
        favoritesRecyclerViewAdapter?.notifyDataSetChanged()
      })

    // Only the first view creation starts a fresh load; later creations reuse the view model's
    // data.
    if (favoritesViewModel.hasCalledLoad.not()) {
      favoritesViewModel.favoritesSelected = true
      prepareViewForFavorites()
      favoritesRecyclerViewAdapter?.clearData()
      favoritesViewModel.loadFavorites(SortingBy.DATE, "")
      updateTracking()
    } else {
      // With no favorites, neither the loading animation nor a reload is started.
      if (favoritesViewModel.hasFavorites()) {
        if (favoritesViewModel.hasSearched) {
          prepareViewForSearch()
        } else {
          prepareViewForFavorites()
        }
        favoritesViewModel.loadSavedData()
      }
    }

    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the view references so the fragment does not hold a destroyed view hierarchy.
    _binding = null
  }

  private fun prepareViewForFavorites() {
    showSearchLayout()
    binding.favoritesRecyclerView.visibility = View.VISIBLE
    val loadingText = getString(R.string.getting_recipes)
    showSpoonAnimation(loadingText)
  }

  private fun prepareViewForSearch() {
    showSearchLayout()
    binding.favoritesRecyclerView.visibility = View.VISIBLE
    val loadingText = getString(R.string.getting_recipes)
    showSpoonAnimation(loadingText)
  }

  private fun showSpoonAnimation(loadingText: String) {
    toggleAnimationLayout()
    binding.loadAnimationLayout.animationText.text = loadingText
    binding.loadAnimationLayout.stirLayout.visibility = View.VISIBLE
    // The cast throws if the image's drawable is not an AnimationDrawable.
    stirAnimation = binding.loadAnimationLayout.animationImageView.drawable as AnimationDrawable
    stirAnimation?.start()
  }

  private fun hideSpoonAnimation() {
    // The list observer is tied to the view's lifecycle, but this guard still avoids touching a
    // destroyed view.
    if (_binding != null) {
      binding.loadAnimationLayout.stirLayout.visibility = View.GONE
      stirAnimation = binding.loadAnimationLayout.animationImageView.drawable as AnimationDrawable
      stirAnimation?.stop()
    }
  }

  private fun showSearchLayout() {
    if (favoritesViewModel.isMe()) {
      binding.profileFavoritesTabView.showSearchLayout()
    } else {
      binding.profileFavoritesTabView.hideSearchLayout()
    }
  }

  /**
   * The expanded state is stored in the view model so later calls to showSpoonAnimation place the
   * loader correctly too.
   */
  override fun toggleLayoutOffset(expanded: Boolean) {
    favoritesViewModel.toolbarExpanded = expanded
    toggleAnimationLayout()
  }

  private fun toggleAnimationLayout() {
    if (_binding != null) {
      val collapsedHeaderMax = resources.getDimension(R.dimen.collapsing_header_max)
      val customTabHeight = resources.getDimension(R.dimen.custom_tab_height)
      // Converts pixel dimensions and truncates, so a 200px header max and a 48px tab height give
      // 200 - 96 = 104 px.
      val spoonHeight = (collapsedHeaderMax - (customTabHeight * 2)).toInt()
      val params =
        binding.loadAnimationLayout.stirLayout.layoutParams as RelativeLayout.LayoutParams
      // When the toolbar is expanded, the loader is pulled up by that height, for example -104 px;
      // when it is collapsed it sits at its normal position.
      val topMargin = if (favoritesViewModel.toolbarExpanded) -spoonHeight else 0
      params.setMargins(0, topMargin, 0, 0)
      binding.loadAnimationLayout.stirLayout.layoutParams = params
    }
  }

  private fun updateTracking() {
    // Tracking is skipped when the fragment is detached from an activity.
    if (activity != null) {
      val pageName = ScreenTracking.profilePageName("favorites", favoritesViewModel.userId)
      TrackingUtils.addEvent(
        "Tools", pageName,
        TrackingUtils.profileContentType(true, favoritesViewModel.userId),
        HashMap()
      )

      ScreenTracking.view(ScreenTracking.Screen.FAVORITES, null, null, ScreenTracking.Screen.TOOLS)
    }
  }
}

/*
 * Shows a paged recipe feed in a staggered grid, with a search bar and an ad unit. performRequest
 * asks HomeViewModel for the next page, and the feedCallResource observer routes the result to
 * requestSuccess or requestError. requestSuccess stores the page metadata and hands the items to
 * FeedAdapter. isLoadingData is set while a request is in flight and blocks further requests from
 * scrolling or onResume. mIsAdShowing is cleared in onStop and onDestroy, so the kept mAdUnit is
 * set again on the next onResume.
 */
package com.norvivia.spinner.free.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.FeedAdapter
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.databinding.FragmentGridBinding
import com.norvivia.spinner.free.models.AdUnit
import com.norvivia.spinner.free.models.FeedList
import com.norvivia.spinner.free.models.IUserBase
import com.norvivia.spinner.free.repositories.FavoriteRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.utils.navigateSafe
import com.norvivia.spinner.free.viewmodels.HomeViewModel

class HomeFragment : BaseGlobalSearchFragmentAds() {

    companion object {
        val TAG: String = HomeFragment::class.java.simpleName
        const val PAGE_SIZE = 20
    }

    private val mHomeVM: HomeViewModel by viewModels()

    private var _binding: FragmentGridBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because of the non-null assertion.
     */
    private val binding get() = _binding!!
    private lateinit var mStaggeredGridLayoutManager: StaggeredGridLayoutManager
    private lateinit var mAdapter: FeedAdapter

    /**
     * True once setAds has run for the current start of the fragment, so the same ad is not set
     * twice.
     */
    private var mIsAdShowing = false
    private var mAdUnit: AdUnit? = null
    /**
     * Set in performRequest and cleared in requestSuccess or requestError; the scroll listener and
     * onResume both check it before loading.
     */
    private var isLoadingData = false

    override val screen: ScreenTracking.Screen = ScreenTracking.Screen.HOME_PAGE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-empty "query" extra on the launching intent starts a search with it straight away.
        val query = activity?.intent?.getStringExtra("query")
        query?.takeIf {
            it.isNotEmpty()
        }?.let {
            search(it, null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentGridBinding.inflate(inflater, container, false)
        val root = binding.root

        (activity as MainActivity).showArLogo()

        // Search Layout
        mSearchLayout = binding.recipeSearchLayout
        mSearchLayout?.setOnSearchClickListener(this)
        mAdRelativeLayout = root.findViewById(R.id.adView)

        mIsAdShowing = false
        // The ad unit saved under "ad" is restored and shown at once, so requestSuccess does not
        // replace it with the one from the next page.
        if (savedInstanceState != null) {
            mAdUnit = savedInstanceState.getSerializable("ad") as AdUnit?
            setAds(mAdUnit)
            mIsAdShowing = true
        }

        val columnCount = resources.getInteger(R.integer.column_count)
        mStaggeredGridLayoutManager =
            StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL)
        binding.recipeRecyclerView.layoutManager = mStaggeredGridLayoutManager

        val activity: Context = requireActivity()
        // A recreated view (back from a recipe or a search) keeps the pages loaded so far.
        if (!::mAdapter.isInitialized) mAdapter = FeedAdapter(activity, { recipeId, type ->
            if (FavoriteRepository.isFavorite(recipeId)) {
                // remove
                mHomeVM.removeFavorite(recipeId)
            } else {
                // add
                mHomeVM.addFavorite(recipeId, type)
            }
        }, { base: IUserBase? ->
            base?.let {
                TriggerPoint.profileClicked(screen, this@HomeFragment.activity)
                findNavController().navigateSafe(HomeFragmentDirections.feedItemToProfile(it))
            }
        }, { recipeId: Int, isFromVideoIcon: Boolean ->
            findNavController().navigateSafe(HomeFragmentDirections.feedItemToRecipe(recipeId, isFromVideoIcon))
        })

        binding.recipeRecyclerView.adapter = mAdapter
        // Clearing first leaves exactly one paging listener on the list.
        binding.recipeRecyclerView.clearOnScrollListeners()
        binding.recipeRecyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Loads the next page only when the list cannot scroll further down, scrolling has
                // stopped, nothing is loading and the last metadata reported a positive page size.
                // Before the first successful load the metadata is null, so this listener never
                // starts the first page.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE && !isLoadingData && mHomeVM.metadata != null && mHomeVM.metadata!!.pagesize!! > 0) {
                    performRequest()
                }
            }
        })
        binding.recipeRecyclerView.isNestedScrollingEnabled = false

        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed;
        // statuses other than the three handled are ignored.
        mHomeVM.feedCallResource.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                Resource.Status.SUCCESS -> {
                    requestSuccess(it.data)
                }
                Resource.Status.ERROR -> {
                    requestError(it, null)
                }
                Resource.Status.EXCEPTION -> {
                    requestError(null, it.exception)
                }
                else -> {
                    // DO NOTHING
                }
            }
        })
        // Any favourites result redraws every cell, so each heart matches FavoriteRepository.
        mHomeVM.favoriteCallResource.observe(viewLifecycleOwner, { mAdapter.notifyDataSetChanged() })
        mHomeVM.addFavoriteCallResource.observe(viewLifecycleOwner, { mAdapter.notifyDataSetChanged() })
        mHomeVM.removeFavoriteCallResource.observe(viewLifecycleOwner, { mAdapter.notifyDataSetChanged() })

        return root
    }

    override fun onResume() {
        super.onResume()

        // Only an empty, idle adapter triggers the first page; an adapter kept from an earlier
        // view keeps its items and is not reloaded.
        if (!isLoadingData) {
            val data = mAdapter.itemCount
            if (data == 0) {
                performRequest()
            }
        }

        if (SharedPrefsManager.isUserLoggedIn()) {
            mHomeVM.loadFavorites()
        }
        // The hearts show the favourite state held now, e.g. after a sign-in was cancelled.
        mAdapter.notifyDataSetChanged()

        // Re-applies an ad already received once onStop has cleared the flag.
        if (!mIsAdShowing && mAdUnit != null) {
            setAds(mAdUnit)
            mIsAdShowing = true
        }
    }

    override fun onStop() {
        super.onStop()
        mIsAdShowing = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mIsAdShowing = false
    }

    private fun performRequest() {
        isLoadingData = true
        setGridShown(false)
        // With metadata at page 3 this requests page 4; with no metadata it requests page 1, each
        // time with PAGE_SIZE of 20.
        val page = if (mHomeVM.metadata != null) mHomeVM.metadata!!.page!! + 1 else 1
        mHomeVM.loadFeed(page, PAGE_SIZE)
    }

    private fun requestSuccess(feedList: FeedList?) {
        isLoadingData = false

        // A null feed list clears the metadata, so the next request asks for page 1 again.
        mHomeVM.metadata = feedList?.metaData

        if (!mIsAdShowing) {
            mAdUnit = feedList?.adUnit
            setAds(mAdUnit)
            mIsAdShowing = true
        }

        val data = feedList?.items
        mAdapter.setData(data)
        setGridShown(true)
    }

    private fun requestError(result: Resource<FeedList>?, exception: Throwable?) {
        // Returns before touching the binding when the fragment is no longer attached.
        if (!isAdded || activity == null) {
            return
        }

        isLoadingData = false
        binding.arStirAnimationView.hideAnimation()

        // Only the ERROR path passes a result, and it passes no exception, so the status-code
        // handler always gets a null exception; an EXCEPTION status only stops the loading state
        // and the animation.
        result?.let {
            val errorCode = result.errorCode

            ApiManager.processErrorFromStatusCode(activity, errorCode, exception)
        }
    }

    /**
     * Only the stir animation changes: false shows it while a page loads, true hides it and
     * removes it from layout.
     */
    private fun setGridShown(showGrid: Boolean) {
        when {
            showGrid -> {
                binding.arStirAnimationView.hideAnimation()
                binding.arStirAnimationView.visibility = View.GONE

            }
            else -> {
                binding.arStirAnimationView.showAnimation()
                binding.arStirAnimationView.visibility = View.VISIBLE
            }
        }
    }
}

/*
 * Hosts the cook-mode screen: a Brightcove video player with Google IMA ads above a two-tab pager
 * of directions and ingredients, falling back to the recipe photo when the video cannot play.
 * setupBrightcovePlayer sets up the player, ad markers, IMA listeners and catalog lookup during
 * onCreateView. Player events then update flags, the current step and the saved position in the
 * nav-graph-scoped DirectionsViewModel, and the lifecycle callbacks read these to pause, resume or
 * seek. Direction taps and photo requests arrive through that view model's emitters. trackVideo
 * reports view tracking, drops repeated actions and stops after completion, and a recipe's ad tag
 * is requested only until its video id has a completed ad in this process.
 */
package com.norvivia.spinner.free.fragments

import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.RecipeVideoPagerAdapter
import com.norvivia.spinner.free.databinding.FragmentVideoPlaybackBinding
import com.norvivia.spinner.free.models.Direction
import com.norvivia.spinner.free.models.Recipe
import com.norvivia.spinner.free.repositories.LoginRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.EventTracking
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TrackingManager
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.utils.loadFromUrl
import com.norvivia.spinner.free.viewmodels.DirectionsViewModel
import com.brightcove.ima.GoogleIMAComponent
import com.brightcove.player.edge.Catalog
import com.brightcove.player.edge.CatalogError
import com.brightcove.player.edge.VideoListener
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.mediacontroller.BrightcoveMediaController
import com.brightcove.player.view.BaseVideoView
import com.brightcove.player.view.BrightcoveExoPlayerVideoView
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

import java.util.ArrayList
import java.util.Locale
import java.util.Random

import timber.log.Timber

/**
 * Class: VideoPlaybackFragment
 * In this class we are implementing the video for cook mode
 * In this class we are initializing the brightcove sdk and
 * implementing the tracking for the video views which are
 * start, complete, fail, abort
 */
class VideoPlaybackFragment : RecipePhotoUploadFragment(), View.OnClickListener {
    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window, so
     * late callbacks such as snackBarView read _binding instead.
     */
    private var _binding: FragmentVideoPlaybackBinding? = null
    private val binding get() = _binding!!
    /**
     * Created in setupGoogleIMA and set to null in onDestroyView; the lifecycle callbacks pause,
     * resume and stop its ad player.
     */
    private var mGoogleIMAComponent: GoogleIMAComponent? = null
    private var mVideoView: BrightcoveExoPlayerVideoView? = null
    private lateinit var mVideoHolder: FrameLayout
    private var mShowHide_VideoBtn: TextView? = null
    /**
     * Kept so onDestroy can disable the emitter after the view has been torn down.
     */
    private var mVideoEventEmitter: EventEmitter? = null

    override val screen = ScreenTracking.Screen.RECIPE_COOK_MODE
    override val snackBarView: View?
        get() = _binding?.root

    /**
     * Scoped to the nav_recipe_detail graph, so flags, step and saved position outlive this
     * fragment's view and are shared with other destinations of that graph.
     */
    private val directionsVM: DirectionsViewModel by navGraphViewModels(R.id.nav_recipe_detail)

    companion object {
        // Holds video ids whose ad completed; it lives in the companion, so every instance of this
        // fragment shares it and it is cleared only when the process ends.
        private val mViewedVideos = mutableListOf<Int>()
        private fun onGoogleIMAEvent(event: Event) {
            // High-frequency event types return early; every other type is logged by name.
            when (event.type) {
                "bufferedUpdate" -> return
                "progress" -> return
                "analyticsVideoEngagement" -> return
                "adProgress" -> return
            }
            Timber.d(event.type)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentVideoPlaybackBinding.inflate(inflater, container, false)
        val view = binding.root
        mVideoHolder = binding.videoHolder
        mVideoView = binding.videoVideoView
        // Must run after mVideoView is assigned, because setup does nothing when it is null.
        setupBrightcovePlayer()

        mShowHide_VideoBtn = binding.videoShowHide
        mShowHide_VideoBtn?.setOnClickListener(this)

        // Applies the layout for the starting orientation; needs mVideoHolder and the show/hide
        // button assigned above.
        updateConfiguration(resources.configuration)

        // setup onBackPressed
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                // Back counts as an abort before leaving; the callback is bound to
                // viewLifecycleOwner, so it is removed along with the view.
                override fun handleOnBackPressed() {
                    trackVideo(EventTracking.VideoAction.ABORT)
                    findNavController().popBackStack()
                }
            }
        )

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // onResume and direction taps read this, seek there and then reset it to 0.
        directionsVM.currentPosition = mVideoView?.currentPositionLong
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).showTitle(mRecipe.title)

        directionsVM.selectionEmitter.observe(viewLifecycleOwner) {
            // The pair's second element is the tapped Direction.
            onItemClickDirection(it.second)
        }

        directionsVM.takePhotoRequestCountEmitter.observe(viewLifecycleOwner) {
            // Only a positive request count opens the photo flow, so a reset to zero does nothing.
            if (it > 0) {
                onClickUploadRecipePhoto()
            }
        }

        binding.viewPager.adapter = RecipeVideoPagerAdapter(this)

        // Position 0 is the directions tab and position 1 the ingredients tab.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.recipe_directions_title_text)
                1 -> tab.text = getString(R.string.recipe_ingredients_title_text)
            }
        }.attach()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateConfiguration(newConfig)
    }

    private fun getWindowSize(): Point {
        // Before API 30 the display metrics are used as they are; from API 30 the window bounds
        // lose the navigation bar, cutout and status bar insets, taken ignoring visibility so the
        // size stays the same when bars are hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            val metrics = this.resources.displayMetrics
            return Point(metrics.widthPixels, metrics.heightPixels)
        } else {
            val windowMetrics = requireActivity().windowManager.currentWindowMetrics
            val insets = windowMetrics.windowInsets
                .getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars()
                        or WindowInsets.Type.displayCutout()
                        or WindowInsets.Type.statusBars()
                )
            val horizontal = insets.right + insets.left
            val veritical = insets.top + insets.bottom
            return Point(
                windowMetrics.bounds.width() - horizontal,
                windowMetrics.bounds.height() - veritical
            )
        }
    }

    private fun seekToCurrentPosition() {
        // Precondition: currentPosition is not null; both callers check that it is above 0 first.
        // Resetting it to 0 makes the saved position apply only once.
        mVideoView?.seekTo(directionsVM.currentPosition!!)
        directionsVM.currentPosition = 0L
    }

    private fun updateConfiguration(config: Configuration) {
        val sizePoint: Point = getWindowSize()

        if (mVideoHolder.visibility != View.VISIBLE) {
            // The click goes through onClick, which makes the holder visible again, so a rotation
            // never leaves the video hidden.
            mShowHide_VideoBtn?.performClick()
        }

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            (activity as MainActivity).hideToolBar()
            mShowHide_VideoBtn?.visibility = View.GONE
            binding.tabLayout.visibility = View.GONE
            binding.viewPager.visibility = View.GONE

            val aspect = 1.77f

            // Checks whether a 16:9 frame at full width would be taller than the window; e.g.
            // 2000x1000 gives 2000*9/16 = 1125 > 1000, so the width shrinks to (1000*1.77).toInt()
            // = 1770 and the player is laid out at 1770x995.
            if (sizePoint.x * 9 / 16f > sizePoint.y) {
                sizePoint.x = (sizePoint.y * aspect).toInt()
                val params1 = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                mVideoHolder.layoutParams = params1
                mVideoHolder.invalidate()
            } else {
                val params1 = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                mVideoHolder.layoutParams = params1
                mVideoHolder.invalidate()
            }

            // The height comes from the width by integer division, keeping 16:9.
            mVideoView?.layout(0, 0, sizePoint.x, (sizePoint.x * 9) / 16)
        } else {
            (activity as MainActivity).showToolBar()
            // In portrait the show/hide button stays hidden while an ad plays, as in
            // adVideoStateChange.
            if (directionsVM.isAdVideoActive) {
                mShowHide_VideoBtn?.visibility = View.GONE
            } else {
                mShowHide_VideoBtn?.visibility = View.VISIBLE
            }

            binding.tabLayout.visibility = View.VISIBLE
            binding.viewPager.visibility = View.VISIBLE

            // The holder fills the width at 16:9 plus one pixel each way; e.g. width 1080 gives
            // 1081x608, since 1080*9/16 truncates to 607.
            val params = RelativeLayout.LayoutParams(
                sizePoint.x + 1, (sizePoint.x * 9) / 16 + 1
            )
            mVideoHolder.layoutParams = params
            mVideoHolder.invalidate()

            // Updates layout in order to update size correctly (ad)
            mVideoView?.layout(0, 0, mVideoHolder.width, mVideoHolder.height)
        }
        mVideoView?.invalidate()
    }

    private fun adVideoStateChange() {
        // The button shows only in portrait with no ad playing; landscape always hides it.
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        mShowHide_VideoBtn?.visibility =
            if (isPortrait && !directionsVM.isAdVideoActive) View.VISIBLE else View.GONE
    }

    private fun getCurrentAdMediaInfo(): AdMediaInfo {
        return AdMediaInfo("")
    }

    override fun onPause() {
        super.onPause()
        // Skipped during the photo flow, which pauses and restarts the video itself. The flag
        // records that the lifecycle paused playback, so onResume restarts only in that case.
        if (!directionsVM.isTakingPhoto) {
            if (mVideoView?.isPlaying == true) {
                directionsVM.isAutoPausedByLifecycle = true
                mVideoView?.pause()
            }
            mGoogleIMAComponent?.videoAdPlayer?.run {
                if (isPlaying) {
                    directionsVM.isAutoPausedByLifecycle = true
                    pauseAd(getCurrentAdMediaInfo())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A position saved by onSaveInstanceState is restored before playback resumes.
        if ((directionsVM.currentPosition ?: 0L) > 0L) {
            seekToCurrentPosition()
        }
        if (!directionsVM.isTakingPhoto && directionsVM.isAutoPausedByLifecycle) {
            directionsVM.isAutoPausedByLifecycle = false
            // Restarts whichever stream was active when paused, checking content first.
            if (directionsVM.isContentVideoActive) {
                mVideoView?.start()
            } else if (directionsVM.isAdVideoActive) {
                mGoogleIMAComponent?.videoAdPlayer?.playAd(getCurrentAdMediaInfo())
            }
        }
    }

    override fun onDestroyView() {
        // An active ad is stopped through the IMA ad player; otherwise content is stopped only if
        // it is playing. All view and binding references are then dropped.
        if (directionsVM.isAdVideoActive) {
            mGoogleIMAComponent?.videoAdPlayer?.stopAd(getCurrentAdMediaInfo())
        } else if (mVideoView?.isPlaying == true) {
            mVideoView?.stopPlayback()
        }
        mGoogleIMAComponent = null
        mVideoView?.clear()
        mVideoView = null
        _binding = null
        super.onDestroyView()
    }

    private fun onItemClickDirection(direction: Direction) {
        // Taps are ignored until content, not an ad, has reported progress.
        if (!directionsVM.isContentVideoActive) {
            return
        }
        // A pending saved position takes priority over the tapped step's timestamp.
        if ((directionsVM.currentPosition ?: 0L) > 0L) {
            seekToCurrentPosition()
        } else {
            val startTime = direction.videoTimestamp
            if (startTime >= 0) {
                mVideoView?.seekTo(startTime)
                // A tap starts playback only once this recipe's ad has been watched; otherwise the
                // seek only moves the position.
                if (mVideoView?.isPlaying == false && getAdWatchedForCurrentRecipe()) {
                    mVideoView?.start()
                }
            }
        }
    }

    /**
     * Returns the index i whose range [timestamp i, timestamp i+1) holds the offset, with
     * timestamps taken as ascending; e.g. timestamps 0, 30000 and 60000 with offset 45000 give 1,
     * and offset 70000 gives 2. Returns -1 for no directions, a negative offset or an offset
     * before the first timestamp.
     */
    private fun getRecipeDirectionStep(recipe: Recipe?, videoTimeOffset: Long): Int {
        val directions = recipe?.directions
        if (directions.isNullOrEmpty() || videoTimeOffset < 0 || videoTimeOffset < directions[0].videoTimestamp) {
            return -1
        }
        for (i in 0 until directions.size - 1) {
            val videoTimestamp0 = directions[i].videoTimestamp
            val videoTimestamp1 = directions[i + 1].videoTimestamp
            if (videoTimestamp0 <= videoTimeOffset && videoTimeOffset < videoTimestamp1) {
                return i
            }
        }
        // Past the last timestamp: the final step is current
        return directions.size - 1
    }

    override fun onClick(view: View) {
        // Toggles the video holder and swaps the button label between show and hide;
        // updateConfiguration also relies on this through performClick.
        if (view === mShowHide_VideoBtn) {
            if (mVideoHolder.visibility == View.VISIBLE) {
                mVideoHolder.visibility = View.GONE
                mShowHide_VideoBtn?.setText(R.string.video_show)
            } else {
                mVideoHolder.visibility = View.VISIBLE
                mShowHide_VideoBtn?.setText(R.string.video_hide)
            }
        }
    }

    private fun setupBrightcovePlayer() {
        // Does nothing unless both the view and its emitter exist; ad markers and IMA listeners
        // are registered before the catalog request, so they are ready when the video arrives.
        mVideoView?.let { playerView ->
            playerView.eventEmitter?.let { emitter ->
                mVideoEventEmitter = emitter

                // Set up MediaController
                setupAdMarkers(playerView)

                // Set up GoogleIMAPlugin
                setupGoogleIMA(emitter)

                // Set up the catalog
                val catalog = Catalog.Builder(emitter, "YOUR_BRIGHTCOVE_ACCOUNT_ID")
                    .setBaseURL("https://edge.api.brightcove.com/playback/v1")
                    .setPolicy("YOUR_BRIGHTCOVE_POLICY_KEY")
                    .build()

                // Load the video listener which will load the video after search
                if (mRecipe.video?.sourceId != null) {
                    // On success the video is added and started at once and START is tracked;
                    // catalog errors are only logged.
                    catalog.findVideoByID(mRecipe.video?.sourceId,
                        object : VideoListener() {
                            override fun onVideo(video: com.brightcove.player.model.Video) {
                                mVideoView?.add(video)
                                mVideoView?.start()
                                trackVideo(EventTracking.VideoAction.START)
                            }

                            override fun onError(errors: List<CatalogError>) {
                                Timber.e(errors.toString())
                            }
                        })
                } else {
                    // Without a source id, the recipe id is attached to crash reports and the
                    // photo fallback is shown; recipeId must be non-null here.
                    Firebase.crashlytics.setCustomKey("RecipeId", mRecipe.recipeId!!)
                    Timber.e("mRecipe.video.sourceId is null")
                    showError()
                }
            }
        }
    }

    private fun showError(error: Event) {
        val error_code = error.properties["error_code"]
        // Only these two error codes swap in the photo; the error listener only logs all other
        // errors.
        if (error_code == "VIDEO_NOT_PLAYABLE" || error_code == "sourceNotPlayable") {
            Timber.e("VIDEO_NOT_PLAYABLE: ${mRecipeVM.recipeId}")
            showError()
        }
    }

    private fun showError() {
        // Replace video with photo
        mRecipe.photo?.urls?.let {
            if (it.isNotEmpty()) {
                // Uses the last URL in the photo list; with no URLs, the snapshot view is made
                // visible without an image.
                binding.ivVideoSnapshot.loadFromUrl(it.last().url)
            }
        }
        binding.tvVideoUnavailable.visibility = View.VISIBLE
        binding.ivVideoSnapshot.visibility = View.VISIBLE
        binding.videoVideoView.visibility = View.GONE
    }

    private fun setupGoogleIMA(emitter: EventEmitter) {
        val sdkFactory = ImaSdkFactory.getInstance()

        // Player errors clear both active flags, so lifecycle resume and direction taps stop
        // acting on playback.
        emitter.on("error") { event ->
            directionsVM.isAdVideoActive = false
            directionsVM.isContentVideoActive = false
            showError(event)
            Timber.e("Error for recipeId: ${mRecipe.recipeId} message: ${event.type}")
        }
        // The two flags are exclusive while an ad plays; adVideoStateChange hides the show/hide
        // button.
        emitter.on("adStarted") { event ->
            directionsVM.isAdVideoActive = true
            directionsVM.isContentVideoActive = false
            adVideoStateChange()
            Timber.d(event.type)
        }
        emitter.on("didFailToPlayAd") { event ->
            directionsVM.isAdVideoActive = false
            trackVideo(EventTracking.VideoAction.AD_FAIL)
            adVideoStateChange()
            Timber.e(event.toString())
        }
        emitter.on("adCompleted") {
            trackVideo(EventTracking.VideoAction.AD_COMPLETE)
            setAdWatchedForCurrentRecipe()
            directionsVM.isAdVideoActive = false
            adVideoStateChange()
        }
        emitter.on("adBreakStarted") { event ->
            directionsVM.isContentVideoActive = false
        }
        emitter.on("adBreakStarted") { event ->
            directionsVM.isContentVideoActive = false
        }
        // Each progress event marks content as active and works out the current step again from
        // the playhead.
        emitter.on("progress") { event ->
            directionsVM.isContentVideoActive = true
            val videoTimeOffset = mVideoView?.currentPositionLong ?: 0L
            directionsVM.step = getRecipeDirectionStep(mRecipe, videoTimeOffset)
        }
        emitter.on("completed") {
            // The step is set one past the last direction index, or to -1 when the recipe has no
            // directions.
            directionsVM.step = mRecipeVM.getRecipe()!!.directions?.size ?: -1
            trackVideo(EventTracking.VideoAction.COMPLETE)
        }

        // set up a listener for building out the IMA SDK AdsRequest object
        emitter.on("adsRequestForVideo") { event ->
            // Create an ads request object and populate data
            val request = sdkFactory.createAdsRequest()

            // The ad tag is set only when this recipe's ad has not been watched, so a repeat view
            // sends a request without a tag URL.
            if (!getAdWatchedForCurrentRecipe()) {
                request.adTagUrl = getAdUrl()
            }

            // Prepare the adsRequests list and pass it on
            val adsRequests: MutableList<AdsRequest> = ArrayList(1)
            adsRequests.add(request)
            event.properties["adsRequests"] = adsRequests

            // Hands the event back to the emitter with its adsRequests property, so the IMA plugin
            // can continue.
            emitter.respond(event)
        }

        val imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings()

        // Create the GoogleIMAComponent
        mGoogleIMAComponent = GoogleIMAComponent.Builder(mVideoView!!, emitter)
            .setUseAdRules(true)
            .setImaSdkSettings(imaSdkSettings)
            .build()
    }

    private fun getAdUrl(): String {
        var adUrl = ""

        // Adding initial code for Ad Url from AdUnit
        mRecipe.adUnit?.let { au ->
            au.site?.let { site ->
                if (site.isNotEmpty()) {
                    adUrl = site
                    if (!au.adZone.isNullOrEmpty()) {
                        adUrl += "/" + au.adZone
                    }
                }
            }
        }

        val iabPrivacyString = TrackingManager.iabPrivacyString
        // %% writes a literal percent sign, so cust_params carries video%3D followed by the video
        // id, or -1 when there is none. The correlator is a random value from 0 to 9999, and
        // us_privacy comes from TrackingManager.
        adUrl = String.format(
            Locale.US,
            "https://pubads.g.doubleclick.net/gampad/ads?env=vp&gdfp_req=1&impl=s&output=vast" +
                "&iu=/3865/%s&cust_params=video%%3D%s" +
                "&sz=640x360&unviewed_position_start=1&url=%s&" +
                "ciu_szs=728x90,300x250" +
                "&correlator=%d" +
                "&us_privacy=%s",
            adUrl, mRecipe.video?.videoId ?: -1, mRecipe.recipeUrl,
            Random().nextInt(10000), iabPrivacyString
        )
        return adUrl
    }

    private fun setupAdMarkers(playerVideoView: BaseVideoView) {
        val brightcoveMediaController = BrightcoveMediaController(playerVideoView)
        // The controls hide after 3000 ms without interaction.
        brightcoveMediaController.setShowHideTimeout(3000)
        playerVideoView.setMediaController(brightcoveMediaController)
    }

    private fun onClickUploadRecipePhoto() {
        // Ignored while an ad plays.
        if (directionsVM.isAdVideoActive) return

        activity?.let { a ->
            if (SharedPrefsManager.isUserLoggedIn) {
                // isTakingPhoto stops onPause and onResume from pausing and resuming on their own
                // while the photo flow runs; isPausedDuringPhoto records whether to restart
                // playback afterwards.
                directionsVM.isTakingPhoto = true
                if (mVideoView?.isPlaying == true) {
                    directionsVM.isPausedDuringPhoto = true
                    mVideoView?.pause()
                }
                uploadRecipePhoto { ok, message ->
                    if (directionsVM.isPausedDuringPhoto) {
                        mVideoView?.start()
                    }
                    directionsVM.isPausedDuringPhoto = false
                    directionsVM.isTakingPhoto = false
                    if (!ok && message != null) {
                        showSnackBar(message, _binding?.root)
                    }
                }
            } else {
                // Users who are not logged in are sent to login instead of the photo flow.
                LoginRepository.shared().startLogin(a)
            }
        }
    }

    private fun trackVideo(action: EventTracking.VideoAction) {
        // A repeat of the last stored action is dropped, and after COMPLETE nothing more is
        // reported.
        if (directionsVM.videoTrackingState == action) return
        if (directionsVM.videoTrackingState == EventTracking.VideoAction.COMPLETE) return

        when (action) {
            // Ad actions are reported but not stored, so they do not change which content action
            // counts as a repeat.
            EventTracking.VideoAction.AD_FAIL, EventTracking.VideoAction.AD_COMPLETE -> {
                // SKIP the ad events
            }
            else -> directionsVM.videoTrackingState = action
        }

        TriggerPoint.recipeVideo(
            mRecipe.recipeId.toString(),
            action,
            context
        )
    }

    private fun setAdWatchedForCurrentRecipe() {
        // Adds each id only once; with no video id, nothing is recorded.
        mRecipe.video?.videoId?.let { videoId ->
            if (!mViewedVideos.contains(videoId)) {
                mViewedVideos.add(videoId)
            }
        }
    }

    private fun getAdWatchedForCurrentRecipe(): Boolean {
        // Returns false when the recipe has no video id.
        mRecipe.video?.videoId?.let { videoId ->
            return mViewedVideos.contains(videoId)
        }
        return false
    }

    override fun onDestroy() {
        (activity as MainActivity).showToolBar()
        // Resets the photo request count and disables the emitter kept since setup.
        directionsVM.resetPhotoCount()
        mVideoEventEmitter?.disable()
        super.onDestroy()
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // The toolbar Up button counts as an abort, like the back callback.
        if (menuItem.itemId == android.R.id.home) {
            trackVideo(EventTracking.VideoAction.ABORT)
        }
        return super.onMenuItemSelected(menuItem)
    }
}

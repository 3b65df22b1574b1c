/*
 * Shows a banner ad on a global search screen. setAds stores an ad unit and calls loadAds, which
 * builds a Google Ad Manager view through AdSetup, asks Amazon's bid loader for a bid, and then
 * loads the Google ad with or without that bid. The view is added to mAdRelativeLayout only after
 * it has loaded. The lifecycle overrides pause, resume, stop and destroy the view and the loader
 * in step with the fragment.
 */
package com.norvivia.spinner.free.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.helpers.AdSetup
import com.norvivia.spinner.free.models.AdUnit
import com.norvivia.spinner.free.settings.analytics.TrackingManager
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdLoader
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import timber.log.Timber

abstract class BaseGlobalSearchFragmentAds : BaseGlobalSearchFragment() {

    protected var adSetup: AdSetup? = null
    private var mAdUnit: AdUnit? = null
    private var mAdView: AdManagerAdView? = null
    var mAdRelativeLayout: RelativeLayout? = null

    private var adLoader: DTBAdLoader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The query from the launching intent is used only when no saved search exists, and an
        // intent without extras sets mLastSearch to null rather than keeping the old value.
        activity?.intent?.let { intent ->
            val hasExtras = intent.extras != null
            if (mSearchVM.mSavedSearch == null) {
                mSearchVM.mLastSearch = if (hasExtras) intent.getStringExtra("query") else null
            }
        }

        // AdSetup needs the activity; if the fragment has none, adSetup stays null and loadAds
        // creates no ad view.
        activity?.let { act -> adSetup = AdSetup(act) }
    }

    /**
     * While the search item is expanded the ad is paused and its container hidden, and collapsing
     * resumes and shows it again; nothing happens before an ad view exists.
     */
    override fun onMenuItemActionExpand(expanded: Boolean) {
        if (mAdView != null) {
            if (expanded) {
                mAdView?.pause()
                mAdRelativeLayout?.visibility = View.GONE
            } else {
                mAdView?.resume()
                mAdRelativeLayout?.visibility = View.VISIBLE
            }
        }
    }

    private fun loadAds(adUnit: AdUnit) {
        resetOldAds()
        // Any earlier view is detached first, and the new one is kept in mAdView so the callbacks
        // and lifecycle methods act on it.
        val adManagerAdView = adSetup?.createAd(adUnit).also { mAdView = it }

        adManagerAdView?.adListener = object : AdListener() {
            override fun onAdFailedToLoad(err: LoadAdError) {
                super.onAdFailedToLoad(err)
                Timber.w(err.message)
            }
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                try {
                    mAdView?.setBackgroundColor(Color.TRANSPARENT)

                    // A view that already has a parent cannot be added to another, so it is
                    // detached before addView; this also sets the container height to 0, which the
                    // next block replaces with the ad size.
                    resetOldAds()

                    mAdView?.visibility = View.VISIBLE
                    mAdRelativeLayout?.addView(mAdView)
                } catch (e: Exception) {
                    Timber.e("Exception: $e")
                }
                try {
                    mAdRelativeLayout?.layoutParams?.width = AdSetup.adWidth
                    mAdRelativeLayout?.layoutParams?.height = AdSetup.adHeight
                } catch (e: NullPointerException) {
                    Timber.e("NullPointer:$e")
                }
            }
           }

        adLoader = DTBAdRequest()
        // The default is the 320x50 banner with its slot; when the wide_ads resource is true, both
        // switch to the 728x90 leaderboard.
        var adSize = AdSize.BANNER
        var uuid = getString(R.string.amazon_ads_slot_uuid_320_50)

        if (resources.getBoolean(R.bool.wide_ads)) {
            adSize = AdSize.LEADERBOARD
            uuid = getString(R.string.amazon_ads_slot_uuid_728_90)
        }

        activity?.let {
            (adLoader as DTBAdRequest).putCustomTarget( "us_privacy", TrackingManager.iabPrivacyString)
        }

        (adLoader as DTBAdRequest).setSizes(DTBAdSize(
            adSize.width, adSize.height, uuid)
        )

        (adLoader as DTBAdRequest).setAutoRefresh(resources.getInteger(R.integer.dtb_ad_refresh_rate))

        (adLoader as DTBAdRequest).loadAd(object : DTBAdCallback {
            // In both callbacks the Google request is sent, so a failed bid only leaves out the
            // bid data and the ad still loads.
            override fun onFailure(adError: AdError) {
                // Bid request failed, load the ad without the bid response
                adSetup?.apply {
                    mAdView?.loadAd(createRequest(adUnit, null))
                }
            }

            override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                // Bid request succeeded, load the ad with the bid response
                adSetup?.apply {
                    mAdView?.loadAd(createRequest(adUnit, dtbAdResponse))
                }
            }
        })
    }

    protected fun setAds(adUnit: AdUnit?) {
        mAdUnit = adUnit
        // A null unit is stored, but no load is started.
        mAdUnit?.apply { loadAds(this) }
    }

    override fun onResume() {
        super.onResume()

        mAdView?.resume()
    }

    override fun onPause() {
        super.onPause()

        mAdView?.pause()
    }

    override fun onStop() {
        super.onStop()

        // Stops the auto-refreshing bid loader while the fragment is stopped.
        adLoader?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()

        mAdView?.destroy()
        adLoader?.stop()
        resetOldAds()
    }

    fun resetOldAds() {
        // If mAdView is null or has no parent, the cast throws, and the catch also skips the
        // height reset.
        try {
            (mAdView?.parent as ViewGroup).removeView(mAdView)
            mAdRelativeLayout?.layoutParams?.height = 0
        } catch (e: Exception) {
            // ignore
        }
    }
}

/*
 * Wraps one ad-manager banner in a LinearLayout inflated from a layout, and the companion keeps
 * one shared instance for the current context. Callers get it through getSharedAdView, may set an
 * AdEventListener, then call loadAd. loadAd configures the banner through AdSetup and reports
 * results through isAdLoaded and the listener. The shared instance is dropped when it detaches
 * from a finishing or reconfiguring activity.
 */
package com.norvivia.spinner.free.views

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout

import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.helpers.AdSetup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView

import timber.log.Timber

class SponsorshipAdView(private val activityContext: Context) : LinearLayout(activityContext) {
    companion object {
        /**
         * Held in the companion and rebuilt when a caller passes a different context.
         */
        private var sharedAdView: SponsorshipAdView? = null
        fun getSharedAdView(context: Context): SponsorshipAdView {
            // The check compares identity. The same Activity object gets the cached view back,
            // while a new Activity instance, such as one recreated after rotation, gets a fresh
            // view built on it.
            if (sharedAdView == null || sharedAdView?.activityContext !== context) {
                sharedAdView = SponsorshipAdView(context)
            }
            // The branch above has just assigned the field whenever it was null.
            return sharedAdView!!
        }
    }

    private var adView: AdManagerAdView? = null
    /**
     * Starts false, and only the ad callbacks change it.
     */
    var isAdLoaded: Boolean = false
        private set
    private var listener: AdEventListener? = null

    init {
        setupView()
    }

    fun setListener(listener: AdEventListener) {
        this.listener = listener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A context that is not an Activity never clears the shared view here.
        val activity = activityContext as? Activity
        // The identity check keeps an older, already replaced instance from clearing its
        // successor.
        if (sharedAdView === this && activity != null &&
            (activity.isFinishing || activity.isChangingConfigurations)
        ) {
            sharedAdView = null
        }
    }

    private fun setupView() {
        val sponsorshipAdView = inflate(activityContext, R.layout.layout_sponsorship_ad, this)
        adView = sponsorshipAdView.findViewById(R.id.sponsorship_ad_view)
        // A missing view is only logged, and loadAd then skips configuration.
        if (adView == null) {
            Timber.e("sponsorship_ad_view is null")
        }
    }

    fun loadAd() {
        // Does nothing when the context is not an Activity.
        if (activityContext is Activity) {
            val adSetup = AdSetup(
                activityContext
            )
            adView?.let { adView ->
                adSetup.configureSponsorshipAd(adView)
                // The callbacks read the listener field when they fire, so a listener set after
                // loadAd still hears the result.
                adView.adListener = object : AdListener() {
                    override fun onAdFailedToLoad(loadErr: LoadAdError) {
                        super.onAdFailedToLoad(loadErr)
                        isAdLoaded = false
                        listener?.onAdFailedToLoad()
                        Timber.w(loadErr.toString())
                    }

                    override fun onAdLoaded() {
                        isAdLoaded = true
                        listener?.onAdLoaded()
                    }
                }
            }
        }
    }

    interface AdEventListener {
        fun onAdLoaded()
        fun onAdFailedToLoad()
    }
}

/*
 * Builds Google Ad Manager banner, rectangle and sponsorship views, and the requests that load
 * them. Each unit id is derived from an AdUnit's network code, site and optional zone.
 * createRequest merges an optional Amazon ad response with keyword, recipe, partner, content URL
 * and privacy extras, which go to the AdMob adapter. Every instance writes the companion's shared
 * adWidth and adHeight, so the last construction or createAd call decides what readers see.
 */
package com.norvivia.spinner.free.helpers

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.models.AdUnit
import com.norvivia.spinner.free.settings.analytics.TrackingManager
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdUtil
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

class AdSetup(private val context: Activity) {

    /**
     * Seeds the shared ad dimensions from dimension resources as soon as any instance is made,
     * before any ad exists.
     */
    init {
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adWidth = context.resources.getDimension(R.dimen.ad_portrait_width).toInt()
            adHeight = context.resources.getDimension(R.dimen.ad_portrait_height).toInt()
        } else {
            adWidth = context.resources.getDimension(R.dimen.ad_portrait_width).toInt()
            adHeight = context.resources.getDimension(R.dimen.ad_portrait_height).toInt()
        }
    }

    fun createAd(adUnit: AdUnit): AdManagerAdView {
        val adView = AdManagerAdView(context)

        adView.adUnitId = extractAdUnitId(adUnit)

        // The wide_ads resource flag picks a leaderboard over a standard banner. The chosen size's
        // pixel dimensions for this screen then replace the shared values.
        if (context.resources.getBoolean(R.bool.wide_ads)) {
            adView.setAdSizes(AdSize.LEADERBOARD)
            adWidth = AdSize.LEADERBOARD.getWidthInPixels(context)
            adHeight = AdSize.LEADERBOARD.getHeightInPixels(context)
        } else {
            adView.setAdSizes(AdSize.BANNER)
            adWidth = AdSize.BANNER.getWidthInPixels(context)
            adHeight = AdSize.BANNER.getHeightInPixels(context)
        }

        return adView
    }

    fun createRectangleAd(adUnit: AdUnit?): AdManagerAdView {
        val adView = AdManagerAdView(context)

        // With a null adUnit the view comes back with no unit id and no sizes set.
        if (adUnit != null) {
            adView.adUnitId = extractAdUnitId(adUnit)
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE)
        }

        return adView
    }

    fun configureSponsorshipAd(adView: AdManagerAdView) {
        // A unit id already on the view is kept; only a blank one is replaced by the sponsorship
        // resource id.
        if (adView.adUnitId.isBlank())
            adView.adUnitId = context.getString(R.string.sponsorship_ad_unit_id)

        // This AdSize constructor takes width and height in density-independent pixels.
        adView.setAdSizes(
            com.google.android.gms.ads.AdSize(
                122,
                34
            )
        )
        adView.loadAd(createSponsorshipAdRequest())
    }

    /**
     * For example, network code 1234, site food and zone top give /1234/food/top; with a null zone
     * the result is /1234/food.
     */
    private fun extractAdUnitId(adUnit: AdUnit): String {
        val unitId = StringBuilder()
        unitId.append("/")
        unitId.append(adUnit.getNetworkCode())
        unitId.append("/")
        unitId.append(adUnit.getSite())
        if (adUnit.getAdZone() != null) {
            unitId.append("/")
            unitId.append(adUnit.getAdZone())
        }

        return unitId.toString()
    }

    fun createRequest(adUnit: AdUnit, customTargetingResponse: DTBAdResponse?): AdManagerAdRequest {
        // An Amazon response seeds the builder with its targeting through DTBAdUtil; without one a
        // plain builder is used.
        val adRequest = if (customTargetingResponse == null) {
            AdManagerAdRequest.Builder()
        } else {
            DTBAdUtil.createAdManagerAdRequestBuilder(customTargetingResponse)
        }
        val keyList = StringBuilder()
        val keys = adUnit.getAdKeys()

        // The separator starts empty so no comma precedes the first key: keys a, b, c become
        // a,b,c, and null or empty keys leave k as an empty string.
        if (keys != null && keys.isNotEmpty()) {
            var separator = ""
            for (key in adUnit.getAdKeys()) {
                keyList.append(separator)
                keyList.append(key)
                separator = ","
            }
        }
        val bundle = Bundle()
        bundle.putString("k", keyList.toString())

        // The recipe id and ad partner are added only when present, while k and the privacy string
        // are always put into the bundle.
        if (adUnit.getRecipeId() != null) {
            bundle.putString("r", adUnit.getRecipeId().toString())
        }

        if (adUnit.getAdPartner() != null && adUnit.getAdPartner()!!.isNotEmpty()) {
            bundle.putString("adpartner", adUnit.getAdPartner())
        }

        if (adUnit.getContentUrl().isNotBlank()) {
            adRequest.setContentUrl(adUnit.getContentUrl())
        }

        bundle.putString("IABUSPrivacy_String", TrackingManager.getIabPrivacyString())
        // The bundle is attached as network extras for the AdMob adapter class.
        adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)

        return adRequest.build()
    }

    private fun createSponsorshipAdRequest(): AdManagerAdRequest {
        val adRequest = AdManagerAdRequest.Builder()

        adRequest.setContentUrl(BASE_CONTENT_URL)
        return adRequest.build()
    }

    companion object {
        private val TAG = "AdSetup"
        const val BASE_CONTENT_URL = "https://norvivia.com"

        @Volatile
        @JvmField var adWidth: Int = 0

        @Volatile
        @JvmField var adHeight: Int = 0
    }
}

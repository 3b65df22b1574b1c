/*
 * Supplies banners from the ZBi ad view to the Google ads mediation layer as a custom event.
 * requestBannerAd parses the server parameter into site and zone ids, then builds and sizes the
 * view. It writes the pixel size into AdSetup's static fields and relays download results to the
 * mediation listener on the UI thread. The newest view is also kept in a static slot read by the
 * static getters, while destroy stops only the instance's own view.
 */
package com.norvivia.spinner.free.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.RelativeLayout;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.helpers.AdSetup;
import com.norvivia.spinner.free.utils.Utils;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.renravel.ZBiMASTAdView.ZBiMASTAdDelegate;
import com.renravel.ZBiMASTAdView.ZBiMASTAdView;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for ZBI ad network
 * Implements google CustomEventBanner
 */
public class ZBIAdMobMediationAdapter implements CustomEventBanner {

    private static final String TAG = ZBIAdMobMediationAdapter.class.getSimpleName();
    /**
     * The most recently requested ad view, shared by all instances. The static size getters act
     * on this view, not on a per-instance one.
     */
    private static ZBiMASTAdView sLastAd = null;

    /**
     * The ad view requested by this instance, stopped by destroy.
     */
    private ZBiMASTAdView mAdView = null;

    public static ZBiMASTAdView getLastZBiAd() {
        return sLastAd;
    }

    public static void resetLastZBiAd() {
        sLastAd = null;
    }

    /**
     * Dereferences sLastAd directly. Call this and getHeight only after requestBannerAd has run
     * and before resetLastZBiAd, or they throw a NullPointerException.
     */
    public static int getWidth() {
        return sLastAd.getWidth();
    }

    public static int getHeight() {
        return sLastAd.getHeight();
    }

    @Override
    public void requestBannerAd(final CustomEventBannerListener listener, final Activity activity,
            String label, String serverParameter,
            final AdSize adSize, MediationAdRequest request, Object customEventExtra) {
        // The server parameter is expected in query form with integer values, for example
        // "site_id=12&zone_id=34".
        Map<String, Integer> parameterMap = getQueryMap(serverParameter);
        final ZBiMASTAdView adView = new ZBiMASTAdView(activity,
                parameterMap.get("site_id"), parameterMap.get("zone_id"), false);
        adView.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams params = null;

        //Tablet large Size Phone
        if (activity.getResources().getBoolean(R.bool.large_layout)) {
            adView.getAdRequest().setProperty("size_x", adSize.getWidth());
            adView.getAdRequest().setProperty("size_y", adSize.getHeight());

            //Convert our adSize to pixels
            AdSetup.adWidth = (int) Utils.convertDpToPixel(adSize.getWidth(), activity);

            AdSetup.adHeight = (int) Utils.convertDpToPixel(adSize.getHeight(), activity);
            params = new RelativeLayout.LayoutParams(AdSetup.adWidth, AdSetup.adHeight);
        }
        else
        { // Phone Size
            adView.getAdRequest().setProperty("size_x", adSize.getWidth());
            adView.getAdRequest().setProperty("size_y", adSize.getHeight());

            //Use the standard banner size in pixels
            AdSetup.adWidth = AdSize.BANNER.getWidthInPixels(activity);
            AdSetup.adHeight = AdSize.BANNER.getHeightInPixels(activity);
            params = new RelativeLayout.LayoutParams(AdSetup.adWidth, AdSetup.adHeight);
        }
        // Anchors the banner at the bottom centre of a RelativeLayout parent.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        adView.setLayoutParams(params);
        adView.getAdDelegate().setAdDownloadHandler(new ZBiMASTAdDelegate.AdDownloadEventHandler() {

            @Override
            public void onDownloadBegin(ZBiMASTAdView ad) {
                Log.i(TAG, "onDownloadBegin");
            }

            @Override
            public void onDownloadError(ZBiMASTAdView ad, String msg) {
                // Both result callbacks reach the listener through runOnUiThread. The activity
                // check means a null activity reports nothing.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            listener.onFailedToReceiveAd();
                        }
                    });
                }
            }

            @Override
            public void onDownloadEnd(final ZBiMASTAdView ad) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Transparency is applied again at delivery, before the loaded view is
                            // handed to mediation.
                            ad.setBackgroundColor(Color.TRANSPARENT);
                            listener.onReceivedAd(ad);
                        }
                    });
                }
            }

            @Override
            public void onAdViewable(ZBiMASTAdView ad) {
                Log.i(TAG,"onAdViewable");

            }

        });

        // Both references are stored before update starts the download, so the static getters and
        // destroy can reach the view while it is still loading.
        sLastAd = adView;
        mAdView = adView;

        adView.update();
    }


    /**
     * Stops this instance's requested banner when a banner ad is destroyed.
     */
    @Override
    public void destroy() {
        // mAdView stays null when no banner was requested, so destroy then does nothing.
        if (mAdView != null) {
            mAdView.stop();
        }
    }

    /**
     * Gets the query map.
     *
     * @param queryString the query string
     * @return the query map
     */
    static Map<String, Integer> getQueryMap(String queryString) {
        // Each pair is split at its first '=' and the value is parsed with Integer.decode. That
        // means "0x1F" gives 31 and a leading zero is read as octal, so "010" gives 8. A pair
        // without '=' or with a non-numeric value throws. A repeated name keeps the last value.
        String[] params = queryString.split("&");
        Map<String, Integer> map = new HashMap<>();
        for (String param : params) {
            String name = param.split("=")[0];
            Integer value = Integer.decode(param.split("=")[1].trim());
            map.put(name, value);
        }
        return map;
    }

}

/*
 * Answers whether the device has a usable network and picks, from a list of URL variants, the
 * tallest one whose URL is present and non-empty.
 */
package com.norvivia.spinner.free.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvivia.spinner.free.models.UrlData;

import java.util.List;

public class SharedClient {

    private static final String TAG = "SharedClient";

    public SharedClient() {
    }

    public boolean isConnected(Context context){
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // No active network gives null and so false; a link that is still connecting already
        // counts as connected.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    public static UrlData getHighestResolutionUrl(List<UrlData> urlDataList) {
        int maxHeight = 0;
        UrlData urlDataToReturn = null;

        for (UrlData currentUrlData : urlDataList) {
            // Strict > keeps the first of equal heights and never picks height 0; e.g. heights
            // 240, 720 with an empty URL, then 480, return the 480 entry, and an empty list or no
            // match returns null.
            if (currentUrlData.getHeight() > maxHeight && currentUrlData.getUrl() != null && currentUrlData.getUrl().length() > 0) {
                maxHeight = currentUrlData.getHeight();
                urlDataToReturn = currentUrlData;
            }
        }

        return urlDataToReturn;
    }
}

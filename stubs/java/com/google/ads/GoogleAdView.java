// Stand-in for the 2010 Google Ads (AFMA) SDK's GoogleAdView, which cannot be had: an empty view
// that logs the ad it was asked to show.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class GoogleAdView extends View {
    public GoogleAdView(Context context) {
        super(context);
    }

    public GoogleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAds(DoubleClickSpec spec) {
        Log.i("GoogleAdView", "showAds " + spec.getKeyname());
    }
}

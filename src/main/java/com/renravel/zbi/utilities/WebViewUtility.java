/*
 * Collects a fixed list of named size values for a WebView hosted in an Activity: the WebView's
 * height and width, the truncated display density, and the display height and width in pixels. The
 * values are measured once, when the single shared instance is built. Later getInstance calls
 * return that instance and ignore their WebView argument.
 */
package com.renravel.zbi.utilities;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import java.util.Vector;

public class WebViewUtility
{
    public class Dimension
    {
        public final String name;
        public final int value;

        Dimension(String name, int value)
        {
            this.name = name;
            this.value = value;
        }
    }

    private static final String DEVICE_HEIGHT = "dh";
    private static final String DEVICE_WIDTH = "dw";
    private static final String HEIGHT = "h";
    private static final String PIXEL_DENSITY = "pd";
    private static final String WIDTH = "w";
    private static WebViewUtility instance;
    /**
     * Ordered h, pd, w, dh, dw, with each name equal to its constant's value.
     */
    private Vector<Dimension> dimensions;
    private WebView webView;

    private WebViewUtility(WebView webView)
    {
        this.webView = webView;

        dimensions = new Vector<Dimension>();

        dimensions.add(new Dimension("h", getDimensionForName(HEIGHT)));
        dimensions.add(new Dimension("pd", getDimensionForName(PIXEL_DENSITY)));
        dimensions.add(new Dimension("w", getDimensionForName(WIDTH)));
        dimensions.add(new Dimension("dh", getDimensionForName(DEVICE_HEIGHT)));
        dimensions.add(new Dimension("dw", getDimensionForName(DEVICE_WIDTH)));
    }

    /**
     * Matches names ignoring case and throws IllegalArgumentException for any other name. The
     * WebView's context must be an Activity, or the cast throws ClassCastException. Density is
     * cast to int, so 1.5 becomes 1 and 2.75 becomes 2.
     */
    private int getDimensionForName(String name)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = (Activity)webView.getContext();
        activity.getWindowManager().
            getDefaultDisplay().getMetrics(metrics);

        if (name.equalsIgnoreCase(HEIGHT))
        {
            // Layout size at the moment of the call; it is 0 if the view has not been laid out
            // yet.
            return webView.getHeight();
        }
        else if (name.equalsIgnoreCase(WIDTH))
        {
            return webView.getWidth();
        }
        else if (name.equalsIgnoreCase(PIXEL_DENSITY))
        {
            return (int)metrics.density;
        }
        else if (name.equalsIgnoreCase(DEVICE_HEIGHT))
        {
            return metrics.heightPixels;
        }
        else if (name.equalsIgnoreCase(DEVICE_WIDTH))
        {
            return metrics.widthPixels;
        }

        throw new IllegalArgumentException();
    }

    /**
     * Creates the shared instance on first use; its values are never measured again, even after
     * rotation or relayout.
     */
    public static WebViewUtility getInstance(WebView webView)
    {
        if (instance == null)
        {
            instance = new WebViewUtility(webView);
        }

        return instance;
    }

    /**
     * Returns the live Vector, so changes made by one caller are seen by all later callers.
     */
    public Vector<Dimension> getDimensions()
    {
        return dimensions;
    }
}

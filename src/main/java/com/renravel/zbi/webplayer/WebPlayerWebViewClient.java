package com.renravel.zbi.webplayer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renravel.zbi.Routes;
import com.renravel.zbi.ZBi;
import com.renravel.zbi.webplayer.interfaces.Route;

/**
 * This is a <code>WebViewClient</code> implementation. Refer to <code>WebViewClient</code> class for more methods you
 * can override in order to customize your webPlayer.
 * The <code>Activity</code> that makes use of the webPlayer must implement <code>{@link OnPageActionListener}</code>
 * or attach an OnPageActionListener to get receive each event of this WebViewClient.
 */
public class WebPlayerWebViewClient extends WebViewClient {
    private static final String TAG = WebPlayerWebViewClient.class.getSimpleName();
    protected static final String EXTERNAL_BROWSER_PARAMETER = "z_external";

    private boolean mAllowBrowsing;
    private WebView mWebView;
    private OnPageActionListener mOnPageActionListener;

    /**
     * Creates web client instance without activity hooks (known as {@link com.renravel.zbi.webplayer.WebPlayerWebViewClient.OnPageActionListener}. No events will be fired
     * in this case to inform an Activity instance of the clients interactions with the page, such as onPageFinished()
     */
    public WebPlayerWebViewClient(WebView webView) {
        this(webView, null);

        //Do not, by default, allow the user to browse into other URLs using the in app browser
        mAllowBrowsing = false;
    }

    /**
     * Creates web client instance with activity hooks. When the WebView finishes loading a page or has a loading error,
     * the parent activity will be notified as defined in {@link OnPageActionListener}
     */
    public WebPlayerWebViewClient(WebView webView, OnPageActionListener listener) {
        this.mWebView = webView;
        this.mOnPageActionListener = listener;

        //Register the WebClient
        if (listener != null) {
            webView.setWebChromeClient(new WebPlayerChromeClient());
            webView.setWebViewClient(this);
        }

        //Do not, by default, allow the user to browse into other URLs using the in app browser
        mAllowBrowsing = false;
    }

    /**
     * Web client inherits the page interactions of this activity if one is specified.
     * @return PageInteractions hooks handler for the Activity
     */
    public OnPageActionListener getOnPageActionListener() {
        return mOnPageActionListener;
    }

    /**
     * Informs when the web client finished page loading. Simultaneously informs parent activity as specified in
     * {@link com.renravel.zbi.webplayer.WebPlayerWebViewClient.OnPageActionListener}
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d(TAG, "onPageFinished: " + url);

        ClientToWebRequest.sendDeviceInfo(mWebView, "DeviceInfo = { " +
                "available : true };");
        ClientToWebRequest.resetWebQueue(mWebView);

        // print the web views loaded dimension
        Log.i(TAG, "WebView dimension: " + mWebView.getWidth()+ "x" +mWebView.getHeight() + " pixels");

        if (mOnPageActionListener != null) {
            mOnPageActionListener.onPageFinished(view, url);
        }
    }

    /**
     * Informs when the web client singles start page loading. Simultaneously informs parent activity as specified in
     * {@link com.renravel.zbi.webplayer.WebPlayerWebViewClient.OnPageActionListener}
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d(TAG, "onPageStarted: " + url);
        if (mOnPageActionListener != null) {
            mOnPageActionListener.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Informs an reported load failure, simultaneously informs parent activity as specified in
     * {@link com.renravel.zbi.webplayer.WebPlayerWebViewClient.OnPageActionListener}
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.d(TAG, "onReceivedError: " + failingUrl);
        if (mOnPageActionListener != null) {
            mOnPageActionListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Sets a <code>boolean</code> value that indicates if the user can or not use the in app browser for routing
     */
    public void setAllowBrowsing(boolean allowBrowsing) {
        mAllowBrowsing = allowBrowsing;
    }

    public void setOnPageActionListener(OnPageActionListener onPageActionListener) {
        mOnPageActionListener = onPageActionListener;
    }

    /**
     * Gives the host application a chance to take over the control when a new url is about to be loaded in the current WebView.
     * File URLs are loaded in place; other URLs are matched against the configured {@link Route}s, and a matching
     * non-HTTP route is launched through its intent.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        if (url.startsWith("file://")) {
            mWebView.loadUrl(url);
            result = true;
        } else {
            boolean routesAvailable = (ZBi.getInstance().getRoutes() != null);
            if (routesAvailable) {
                for (Route route : ZBi.getInstance().getRoutes()) {
                    if (route.matchesScheme(url)) {
                        result = true;
                        String httpStr = Routes.getRoutesMap().get(Routes.Type.HTTP).getName();
                        if (route.getName().equals(httpStr)) {
                            result = false;
                            break;
                        }
                        try {
                            Intent intent = route.getIntent(url);
                            mWebView.getContext().startActivity(intent);
                            break;
                        } catch (ActivityNotFoundException e) {
                            result = false;
                            Log.e(TAG, "Error executing route for url" + url, e);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Interface used by the Activity to receive the events that the WebViewClient defines. Currently only 3 events are
     * being sent. Check the methods' names for reference.
     */
    public static interface OnPageActionListener {
        public void onPageStarted(WebView view, String url, Bitmap favicon);

        public void onPageFinished(WebView view, String url);

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }
}

package com.renravel.zbi.webplayer;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.webplayer.command.CommandFactory;

/**
 * Instances of this class represent a bridge between a WebView and the Web Side (JavaScript).
 */
public class WebClientBridge {
    private static final String TAG = "WebClientBridge";

    private final WebView mWebView;
    private OnPageInteraction mListener;

    /**
     * Interface to be used to receive javascript exec requests.
     */
    public interface OnPageInteraction {
        void onBridgeExec(String command, String params);
        void onBridgeExec(String command);
    }

    public WebClientBridge(final WebView webView) {
        mWebView = webView;
    }

    /**
     * Executes a command with parameters sent by the web side.
     */
    @JavascriptInterface
    public void exec(String command, String params) {
        Log.d(TAG, TAG + ": " + command + "(" + params + ")");
        if (mListener != null) {
            mListener.onBridgeExec(command, params);
        }
        if (command != null && !"".equals(command)) {
            try {
                // The calling page's WebView is the one the command acts on and replies to.
                ZBi.getInstance().setWebView(mWebView);
                CommandFactory cmd = new CommandFactory(command, params, this.mWebView.getContext());
                cmd.getInstance().execute();
            } catch (Exception e) {
                Log.w(TAG, "Error executing command " + TAG + ": " + command + "(" + params + ")", e);
            }
            ClientToWebRequest.resetWebQueue(mWebView);
        }
    }

    /**
     * Executes a command without parameters sent by the web side.
     */
    @JavascriptInterface
    public void exec(String command) {
        Log.d(TAG, TAG + ": " + command);
        if (mListener != null) {
            mListener.onBridgeExec(command);
        }
        if (command != null && !"".equals(command)) {
            try {
                ZBi.getInstance().setWebView(mWebView);
                CommandFactory cmd = new CommandFactory(command, null, this.mWebView.getContext());
                cmd.getInstance().execute();
            } catch (Exception e) {
                Log.w(TAG, "Error executing command " + TAG + ": " + command, e);
            }
            ClientToWebRequest.resetWebQueue(mWebView);
        }
    }

    public OnPageInteraction getOnPageInteractionListener() {
        return mListener;
    }

    public void setOnPageInteractionListener(OnPageInteraction listener) {
        this.mListener = listener;
    }
}

package com.renravel.zbi.utilities;

import android.util.Log;
import android.webkit.WebView;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.webplayer.ClientToWebRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ClientToWebManager extends ClientToWebRequest {

    private static final String TAG = ClientToWebManager.class.getSimpleName();

    protected WebView webView;

    public ClientToWebManager(WebView webview) {
        this.webView = webview;
    }

    // handles client callback errors
    public void clientErrorCallback(String callback, String error, Integer code) {

        if (this.webView != null) {
            Map<String, Object> message = new HashMap<>();
            message.put("message", error);
            message.put("code", code);

            String call = "javascript:try{Api.clientErrorCallback('" + callback + "', " + ZBi.Gson_Parser.toJson(message) + ");}catch(e){console.log('Error executing clientErrorCallback: ' + e);}";
            postToHandler(this.webView, call);
        }
    }

    public void fireBackground() {
        if (this.webView != null) {
            String call = "javascript:try{Api.fireBackground();}catch(e){ console.log('Error executing fireBackground: ' + e);}";
            Log.d(TAG, "fireBackground: " + call);

            postToHandler(this.webView, call);
        }
    }

    public void fireForeground() {
        if (this.webView != null) {
            String call = "javascript:try{Api.fireForeground();}catch(e){ console.log('Error executing fireForeground: ' + e);}";
            Log.d(TAG, "fireForeground: " + call);
            postToHandler(this.webView, call);
        }
    }

    public void fireNativeButton(int number) {
        if (this.webView != null) {
            String call = "javascript:try{Api.fireNativeButton(" + String.valueOf(number) + ");}catch(e){console.log('Error executing fireNativeButton: ' + e);}";
            postToHandler(this.webView, call);
        }
    }

    public void fireNativeButton(String cls) {
        if (this.webView != null) {
            String call = "javascript:try{Api.fireNativeButton(" + cls + ");}catch(e){console.log('Error executing fireNativeButton: ' + e);}";
            postToHandler(this.webView, call);
        }
    }

    public void fireUpdateView(Map<String, Object> viewButtons) {
        fireUpdateView(this.webView, viewButtons);
    }

    public void resetWebQueue() {
        if (this.webView != null) {
            postToHandler(this.webView, "javascript:try{Api.queueReady();}catch(e){ console.log('Error executing resetWebQueue: ' + e);}");
        }
    }

    /**
     * Returns a non-object value to the web layer, i.e. a string.
     *
     * @param id the SeqId generated from the seqId on the web side
     * @param value primitive value returned to the web layer
     * @param errorLabel label logged on the web side if the callback fails
     */
    public void sendClientCallback(String id, String value, String errorLabel) {
        if (webView != null) {
            String call = String.format("javascript:try{Api.clientCallback('%1$s', '%2$s');}catch(e){console.log('%3$s: ' + e);}", id, value, errorLabel);
            postToHandler(webView, call);
        }
    }

    /**
     * Note that while infoString is passed in as an argument, it is the caller's responsibility to
     * convert the information to the JavaScript to run prior to passing to this method.
     *
     * @param infoString String representation of data to be sent to web
     */
    public void sendDeviceInfo(String infoString) {
        if (webView != null) {
            String call = "javascript:try{" + infoString + "}catch(e){console.log('Error executing sendDeviceInfo: ' + e);}";
            postToHandler(webView, call);
        }
    }

    /**
     * Similar to <code>sendStringToWeb</code> but handles the additional error
     * object passed back
     *
     * @param requestedMethod the method across the bridge
     * @param id the SeqId generated from the seqId on the web side
     * @param error the error to stringify and return to receiver
     * @param errorCode the error code return to receiver
     * @throws UnsupportedEncodingException
     */
    public void sendErrorToWeb(String requestedMethod, String id, String error,  int errorCode) throws UnsupportedEncodingException {
        Map<String, Object> message = new HashMap<>();
        message.put("message", error);
        message.put("code", errorCode);

        // encode spaces as %20 and single quotes as %27
        String error2 = URLEncoder.encode(ZBi.Gson_Parser.toJson(message), "UTF-8").replace("+", "%20").replace("'", "%27");
        String errorLabel = "Error executing " + TAG + "." + requestedMethod + " (Error callback)";
        String call = String.format("javascript:try{Api.clientErrorCallback('%1$s', '%2$s');}catch(e){console.log('%3$s: ' + e);}", id, error2, errorLabel);

        Log.d(TAG, requestedMethod + " (sendErrorToWeb): " + call);
        postToHandler(webView, call);
    }

    public void sendObjectToWeb(String requestedMethod, String id, Object value) throws UnsupportedEncodingException {
        // encode spaces as %20 and single quotes as %27
        String value2 = URLEncoder.encode(ZBi.Gson_Parser.toJson(value == null ? "{}" : value), "UTF-8").replace("+", "%20").replace("'", "%27");

        String call = String.format("javascript:try{Api.clientCallback('%1$s', '%2$s');}catch(e){console.log('%3$s: ' + e);}", id, value2, "Error executing " + TAG + "." + requestedMethod);

        Log.d(TAG, requestedMethod + ": " + call);
        postToHandler(webView, call);
    }

    public void sendPrimitiveToWeb(String requestedMethod, String id, Object value) {
        String error = "Error executing " + TAG + "." + requestedMethod;
        String call = String.format("javascript:try{Api.clientCallback('%1$s', '%2$s');}catch(e){console.log('%3$s: ' + e);}", id, String.valueOf(value), error);

        Log.d(TAG, requestedMethod + ": " + call);
        postToHandler(webView, call);
    }

    public void sendStringToWeb(String requestedMethod, String id, String value) throws UnsupportedEncodingException {
        String error = "Error executing " + TAG + "." + requestedMethod;

        // encode spaces as %20 and single quotes as %27
        String data = value == null ? String.valueOf(value) : URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("'", "%27");
        String call = String.format("javascript:try{Api.clientCallback('%1$s', '%2$s');}catch(e){console.log('%3$s: ' + e);}", id, data, error);

        Log.d(TAG, requestedMethod + ": " + call);
        postToHandler(webView, call);
    }

}

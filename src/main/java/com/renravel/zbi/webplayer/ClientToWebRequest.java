package com.renravel.zbi.webplayer;

import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.renravel.zbi.ZBi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that represents a request from the client side to the Zbi Logic on the web side. All actions are defined as
 * public static.
 */
@SuppressWarnings("unchecked")
public class ClientToWebRequest {
    private static final String TAG = "ClientToWebRequest";
    protected static final String CLIENT_CALLBACK = "javascript:try{Api.clientCallback('%1$s', '%2$s');}" +
            "catch(e){console.log('%3$s: ' + e);}";
    protected static final String CLIENT_ERROR_CALLBACK =
            "javascript:try{Api.clientErrorCallback('%1$s', '%2$s');}catch(e){console.log('%3$s: ' + e);}";
    protected static final String URL_ENCODE_STR = "UTF-8";

    /**
     * Sends the error message produced on the client side to the web side. The Zbi Logic (web side) will look for the
     * callback id to retrieve its callback.
     * <p/>
     * JavaScript execute: "Api.clientErrorCallback(callbackId, errorMessage)"
     *
     * @param callbackId   Indicates the callback that will receive the error message
     * @param errorMessage The error message to be sent to the web side
     */
    public static void sendErrorToWeb(WebView webView, String methodName, String callbackId, String errorMessage, int resultCode)
            throws UnsupportedEncodingException {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("message", errorMessage);
        resultMap.put("code", resultCode);
        String result = URLEncoder.encode(ZBi.Gson_Parser.toJson(resultMap), URL_ENCODE_STR).replace("+", "%20").replace("\'", "%27");
        String javaScript = String.format(CLIENT_ERROR_CALLBACK, escapeJsString(callbackId), result, "Error executing ClientToWebRequest." + methodName + " (Error callback)");
        Log.d(TAG, methodName + " (sendErrorToWeb): " + javaScript);
        postToHandler(webView, javaScript);
    }

    /**
     * Sends the result produced on the client side to the web side in form of an object (or JSON). The Zbi Logic (web side)
     * will look for the callback id to retrieve its callback.
     * <p/>
     * JavaScript execute: "Api.clientCallback(callbackId, resultStr)"
     *
     * @param callbackId The script that will receive the result
     * @param result     The result in form of an object
     */

    public static void sendObjectToWeb(WebView webView, String methodName, String callbackId, Object result) throws UnsupportedEncodingException {
        if (result == null) {
            result = "{}";
        }
        String resultStr = URLEncoder.encode(ZBi.Gson_Parser.toJson(result), URL_ENCODE_STR).replace("+", "%20").replace("\'", "%27");
        String javaScript = String.format(CLIENT_CALLBACK, escapeJsString(callbackId), resultStr, "Error executing ClientToWebRequest." + methodName);
        Log.d(TAG, methodName + ": " + javaScript);
        postToHandler(webView, javaScript);
    }

    /**
     * Sends the result produced on the client side to the web side in form of a String. The Zbi Logic (web side)
     * will look for the callback id to retrieve its callback.
     * <p/>
     * JavaScript execute: "Api.clientCallback(callbackId, resultStr)"
     *
     * @param callbackId The script that will receive the result
     * @param result     The result in form of a String
     */
    public static void sendStringToWeb(WebView webView, String methodName, String callbackId, String result) throws UnsupportedEncodingException {
        String resultStr;
        if (result == null) {
            resultStr = String.valueOf(result);
        } else {
            resultStr = URLEncoder.encode(result, URL_ENCODE_STR).replace("+", "%20").replace("\'", "%27");
        }
        String javaScript = String.format(CLIENT_CALLBACK, escapeJsString(callbackId), resultStr, "Error executing ClientToWebRequest." + methodName);
        Log.d(TAG, methodName + ": " + javaScript);
        postToHandler(webView, javaScript);
    }

    /**
     * Sends the result produced on the client side to the web side in form of a primitive value. The Zbi Logic
     * (web side) will look for the callback id to retrieve its callback.
     * <p/>
     * JavaScript execute: "Api.clientCallback(callbackId, resultStr)"
     *
     * @param callbackId The script that will receive the result
     * @param result     The result, sent as its String value
     */
    public static void sendPrimitiveToWeb(WebView webView, String methodName, String callbackId, Object result) {
        String javaScript = String.format(CLIENT_CALLBACK, escapeJsString(callbackId), String.valueOf(result), "Error executing ClientToWebRequest." + methodName);
        Log.d(TAG, methodName + ": " + javaScript);
        postToHandler(webView, javaScript);
    }

    /**
     * Sends the error message produced on the client side to the web side. The Zbi Logic (web side) will look for the
     * callback id to retrieve its callback.
     * <p/>
     * JavaScript execute: "Api.clientErrorCallback(callbackId, errorMessage)"
     *
     * @param callbackId   Indicates the callback that will receive the error message
     * @param errorMessage The error message to be sent to the web side
     */
    public static void clientErrorCallback(WebView webView, final String callbackId, final String errorMessage, final Integer code) {
        if (webView != null) {
            Map results = new HashMap();
            results.put("message", errorMessage);
            results.put("code", code);
            final String result = ZBi.Gson_Parser.toJson(results);
            String javaScript = "javascript:try{Api.clientErrorCallback('" + escapeJsString(callbackId) + "', " + result + ");}catch(e){console.log('Error executing clientErrorCallback: ' + e);}";
            postToHandler(webView, javaScript);
        }
    }

    /**
     * Sends the result produced on the client side to the web side in form of a String. The Zbi Logic (web side)
     * will look for the callback id to retrieve its callback.
     * <p/>
     * JavaScript execute: "Api.clientCallback(callbackId, resultStr)"
     *
     * @param callbackId         Indicates the callback that will receive the result
     * @param resultStr          The callback result
     * @param jsExecuteExtraInfo This string is used when we talk about plugins. Identifies what was being processed
     *                           by the JavaScript in the web when an error occurred. It will be displayed in the console
     *                           log as "{jsExecuteExtraInfo}: Error here".
     */
    public static void sendClientCallback(WebView webView, final String callbackId, final String resultStr, String jsExecuteExtraInfo) {
        if (webView != null) {
            String javaScript = String.format(CLIENT_CALLBACK, escapeJsString(callbackId), resultStr, jsExecuteExtraInfo);
            postToHandler(webView, javaScript);
        }
    }


    /**
     * Sends device info to the web side by running the given script, which sets up the DeviceInfo object.
     * <p/>
     * JavaScript execute: "{result}"
     *
     * @param result The script that sets the device info
     */
    public static void sendDeviceInfo(WebView webView, final String result) {
        if (webView != null) {
            String javaScript = "javascript:try{" + result + "}catch(e){console.log('Error executing sendDeviceInfo: ' + e);}";
            postToHandler(webView, javaScript);
        }
    }

    /**
     * Sends update to Zbi Logic (web side).
     * <p/>
     * JavaScript execute: "Api.fireUpdateView({jsonStr});"
     *
     * @param updates The updates in form of a Map
     */
    public static void fireUpdateView(WebView webView, Map<String, Object> updates) {
        if (webView != null) {
            String javaScript = "javascript:try{Api.fireUpdateView({";
            boolean first = true;
            for (String key : updates.keySet()) {
                Object value = updates.get(key);
                javaScript += (first ? "" : ",") + "\"" + escapeJsString(key) + "\":" + (value instanceof Number ? "" : "\"")
                        + (value instanceof Number ? String.valueOf(value) : escapeJsString(String.valueOf(value)))
                        + (value instanceof Number ? "" : "\"");
                first = false;
            }
            javaScript += "});}catch(e){ console.log('Error executing fireUpdateView: ' + e);}";
            Log.d(TAG, "fireUpdateView: " + javaScript);
            postToHandler(webView, javaScript);
        }
    }

    /**
     * Sets the queue state to ready (within the web side).
     * <p/>
     * JavaScript execute: "Api.queueReady();"
     */
    public static void resetWebQueue(WebView webView) {
        if (webView != null) {
            String javaScript = "javascript:try{Api.queueReady();}catch(e){ console.log('Error executing resetWebQueue: ' + e);}";
            postToHandler(webView, javaScript);
        }
    }

    /**
     * Tells the Zbi Logic that the android device returned from background (on web side will call "on" events).
     * <p/>
     * JavaScript to execute: "Api.fireForeground();"
     */
    public static void fireForeground(WebView webView) {
        if (webView != null) {
            String javaScript = "javascript:try{Api.fireForeground();}catch(e){ console.log('Error executing fireForeground: ' + e);}";
            Log.d(TAG, "fireForeground: " + javaScript);
            postToHandler(webView, javaScript);
        }
    }

    /**
     * Tells the Zbi Logic that the android device is in background (on web side will call "on" events).
     * <p/>
     * JavaScript to execute: "Api.fireBackground();"
     */
    public static void fireBackground(WebView webView) {
        if (webView != null) {
            String javaScript = "javascript:try{Api.fireBackground();}catch(e){ console.log('Error executing fireBackground: ' + e);}";
            Log.d(TAG, "fireBackground: " + javaScript);
            postToHandler(webView, javaScript);
        }
    }

    /**
     * Tells the Zbi Logic that an native button has been touched by the end user, it will be notified from the on web.
     * <p/>
     * JavaScript to execute: "Api.fireNativeButton(" + androidMenuItemId + ");"
     */
    public static void fireNativeButton(WebView webView, int androidMenuItemId) {
        if (webView != null) {
            String javaScript = "javascript:try{Api.fireNativeButton(" + String.valueOf(androidMenuItemId) + ");}catch(e){console.log('Error executing fireNativeButton: ' + e);}";
            postToHandler(webView, javaScript);
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return String.valueOf(value);
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    protected static void postToHandler(final WebView webView, final String javaScript) {
        Handler mHandler = new Handler(webView.getContext().getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Sending to web: " + javaScript);
                webView.loadUrl(javaScript);
            }
        });
    }
}

/*
 * Builds Volley StringRequest objects for the SDK's token request and for its bearer-authenticated
 * POST, GET, PUT and DELETE calls, then returns them for the caller to add to a request queue.
 * Each builder stores the URL, callback, priority, params and headers in instance fields. The
 * anonymous request subclasses and the shared listeners read those fields only when Volley calls
 * them, so they see whatever the most recent builder call on this instance set. Each outcome
 * reaches the caller as a JalbelorCallbackParam holding either a null error and the response body,
 * or the VolleyError and any error body.
 */
package com.jalbelor.footmarkssdk;

import android.net.Uri;
import android.util.Log;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VolleyRequest
{
    /**
     * Every request built here returns this tag, so cancelling the tag "auth" on a queue cancels
     * all of them, not only token requests.
     */
    protected final String AUTH_TAG = "auth";
    private Callbacks.OnResponseCallback _callback;

    private JsonObject _params;
    private Map<String, String> _headers;
    private Request.Priority _priority;
    private StringRequest _request;
    private String _url;

    /**
     * Volley's default policy adds the timeout times the multiplier on each retry, so with 1 the
     * timeout doubles: 2000, 4000, 8000, 16000, 32000 and 64000 ms over at most six attempts. One
     * instance is handed to every request this object builds.
     */
    protected RetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(
            2000, // Initial timeout
            5, // maxNumRetries
            1 // Backoff multiplier
    );

    /**
     * Logs the URL, the param names and the response length, never their values (the auth request
     * carries credentials and its response the access token), before handing the body to the
     * callback with a null error.
     */
    protected Response.Listener<String> defaultSuccessListener = new Response.Listener<String>()
    {
        @Override
        public void onResponse(String response)
        {
            Log.i("fmhttp", "complete " + _url);
            if (_params != null)
                Log.i("fmhttp", _params.keySet().toString());
            Log.i("fmhttp", "response length = " + response.length());
            // With no callback, the response is logged by length only and then dropped.
            if (_callback != null)
                _callback.OnResponse(new JalbelorCallbackParam(null, response));
        }
    };

    protected Response.ErrorListener defaultErrorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            Log.w("fmhttp", "error " + _url);
            Log.w("fmhttp", error.toString());
            if (_callback != null)
            {
                // Timeouts and connection failures carry no network response, so in those cases
                // the callback gets an empty string rather than null.
                String body = (error.networkResponse == null || error.networkResponse.data == null) ? "" : new String(error.networkResponse.data);

                _callback.OnResponse(new JalbelorCallbackParam(error, body));
            }

            if (error instanceof TimeoutError)
            {
            }
        }
    };

    /**
     * Built fresh on each call, and getHeaders runs only when the request is sent, so a token
     * stored after the request was built is still used.
     */
    protected Map<String, String> bearerAuthHeader()
    {
        HashMap<String, String> _bearerAuthHeader = new HashMap<String, String>();
        _bearerAuthHeader.put("Authorization", "Bearer " + FMSdkPrefs.getAuthToken());
        return _bearerAuthHeader;
    }

    public StringRequest Auth(String key, String secret, JsonObject params, Callbacks.OnResponseCallback callback)
    {
        String uri = FMSdkPrefs.getAuthUrl();
        HashMap<String, String> headers = new HashMap<String, String>();
        String encodedKeySecret = key + ":" + secret;
        // Encodes "key:secret" as HTTP Basic credentials; for example, key "k" and secret "s" give
        // "Basic azpz". NO_WRAP keeps the encoder from adding a line break inside the header.
        String authorization = "Basic " + Base64.encodeToString(encodedKeySecret.getBytes(), Base64.NO_WRAP);
        headers.put("Authorization", authorization);
        // Passing non-null headers makes Post send a form-encoded body with only these headers,
        // without the bearer token.
        return Post(Request.Priority.IMMEDIATE, uri, params, callback, headers);
    }

    /**
     * Sends a form-encoded POST with no Authorization header, since getHeaders is not overridden
     * and Volley's default headers are empty.
     */
    public StringRequest DemoAuth(String url, JsonObject params, Callbacks.OnResponseCallback callback)
    {
        _url = url;
        _callback = callback;
        _params = params;
        _request = new StringRequest(Request.Method.POST, url, defaultSuccessListener, defaultErrorListener)
        {

            @Override
            public byte[] getBody() throws AuthFailureError
            {
                return paramsToBytes(_params);
            }

            @Override
            public Priority getPriority()
            {
                return Request.Priority.IMMEDIATE;
            }


            @Override
            public RetryPolicy getRetryPolicy()
            {
                return defaultRetryPolicy;
            }

            @Override
            public Object getTag()
            {
                return AUTH_TAG;
            }
        };

        return _request;
    }

    public StringRequest Post(Request.Priority priority, String url, JsonObject params, Callbacks.OnResponseCallback callback, Map<String, String> headers)
    {
        _url = url;
        _callback = callback;
        _priority = priority;
        _params = params;
        _headers = headers;
        _request = new StringRequest(Request.Method.POST, url, defaultSuccessListener, defaultErrorListener)
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // The null check picks one of two modes. Null headers send the stored bearer token
                // with a JSON body; given headers replace the bearer header entirely and switch to
                // a form body.
                return _headers == null ? bearerAuthHeader() : _headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError
            {
                // For example, params {"a":1} go as {"a":1} in JSON mode and as a=1 in form mode.
                return _headers == null ? _params.toString().getBytes() : paramsToBytes(_params);
            }

            @Override
            public String getBodyContentType()
            {
                // Volley's base content type is form URL-encoded with UTF-8, which matches the
                // paramsToBytes output.
                return _headers == null ? "application/json" : super.getBodyContentType();
            }

            @Override
            public Priority getPriority()
            {
                return _priority;
            }


            @Override
            public RetryPolicy getRetryPolicy()
            {
                return defaultRetryPolicy;
            }

            @Override
            public Object getTag()
            {
                return AUTH_TAG;
            }

        };

        return _request;
    }

    public StringRequest Post(Request.Priority priority, String url, JsonObject params, Callbacks.OnResponseCallback callback)
    {
        // Null headers select the JSON body with the bearer token.
        return Post(priority, url, params, callback, null);
    }

    public StringRequest Get(Request.Priority priority, String url, JsonObject params, Callbacks.OnResponseCallback callback)
    {
        _url = url;
        _callback = callback;
        _priority = priority;
        // The query string is built next from these params. For example, url ".../x" with {"q":"a
        // b"} becomes ".../x?q=a%20b", and an empty object leaves a bare trailing "?".
        _params = params;
        // Volley sends no body with a GET, so params go in the query string.
        _request = new StringRequest(Request.Method.GET, params == null ? url : url + "?" + new String(paramsToBytes(params)), defaultSuccessListener, defaultErrorListener)
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                return paramsToMap(_params);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // A GET carries only the bearer header.
                return bearerAuthHeader();
            }

            @Override
            public Priority getPriority()
            {
                return _priority;
            }


            @Override
            public RetryPolicy getRetryPolicy()
            {
                return defaultRetryPolicy;
            }

            @Override
            public Object getTag()
            {
                return AUTH_TAG;
            }

        };

        return _request;
    }

    public StringRequest Put(Request.Priority priority, String url, JsonObject params, Callbacks.OnResponseCallback callback)
    {
        _url = url;
        _callback = callback;
        _priority = priority;
        _params = params;
        // A PUT sends the params form-encoded with the bearer token and the base form content
        // type; unlike Post, there is no JSON mode.
        _request = new StringRequest(Request.Method.PUT, url, defaultSuccessListener, defaultErrorListener)
        {
            @Override
            public byte[] getBody() throws AuthFailureError
            {
                return paramsToBytes(_params);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                return bearerAuthHeader();
            }

            @Override
            public Priority getPriority()
            {
                return _priority;
            }


            @Override
            public RetryPolicy getRetryPolicy()
            {
                return defaultRetryPolicy;
            }

            @Override
            public Object getTag()
            {
                return AUTH_TAG;
            }

        };
        return _request;
    }

    public StringRequest Delete(Request.Priority priority, String url, JsonObject params, Callbacks.OnResponseCallback callback)
    {
        _url = url;
        _callback = callback;
        _priority = priority;
        // Builds the query string the same way as Get; for example, {"id":7} appends "?id=7".
        _params = params;
        // Volley sends no body with a DELETE, so params go in the query string.
        _request = new StringRequest(Request.Method.DELETE, params == null ? url : url + "?" + new String(paramsToBytes(params)), defaultSuccessListener, defaultErrorListener)
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                return paramsToMap(_params);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                return bearerAuthHeader();
            }

            @Override
            public Priority getPriority()
            {
                return _priority;
            }


            @Override
            public RetryPolicy getRetryPolicy()
            {
                return defaultRetryPolicy;
            }

            @Override
            public Object getTag()
            {
                return AUTH_TAG;
            }
        };

        return _request;
    }

    /**
     * Writes URL-encoded key=value pairs joined by "&", in JsonObject iteration order. A string,
     * number or boolean goes as its text, anything else as its JSON with double quotes stripped, e.g.
     * {"a":"x&y","b":2} gives "a=x%26y&b=2" and {"c":{"d":1}} gives "c=%7Bd%3A1%7D". An empty
     * object gives an empty body.
     */
    static byte[] paramsToBytes(JsonObject params)
    {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, JsonElement>> i = params.entrySet().iterator();
        // The iterator is advanced once per index, so the index only serves to place "&" between
        // pairs and not after the last one.
        for (int p = 0; p < params.entrySet().size(); p++)
        {
            Map.Entry<String, JsonElement> entry = i.next();
            JsonElement value = entry.getValue();
            sb.append(String.format("%s=%s", Uri.encode(entry.getKey()), Uri.encode(value.isJsonPrimitive() ? value.getAsString() : value.toString().replace("\"", ""))));
            if (p < params.entrySet().size() - 1) sb.append("&");
        }

        // The text is already percent-encoded ASCII, so the platform charset used by getBytes does
        // not change the bytes.
        return sb.toString().getBytes();
    }

    /**
     * Values are their JSON text with all double quotes stripped, not URL-encoded. Keys are unique
     * because they come from a JsonObject.
     */
    static Map<String, String> paramsToMap(JsonObject params)
    {
        Map<String, String> ret = new HashMap<String, String>();
        Iterator<Map.Entry<String, JsonElement>> i = params.entrySet().iterator();
        for (int p = 0; p < params.entrySet().size(); p++)
        {
            Map.Entry<String, JsonElement> entry = i.next();
            // For example, {"a":"x"} maps a to x, and {"o":{"k":"v"}} maps o to {k:v}.
            ret.put(entry.getKey(), entry.getValue().toString().replace("\"", ""));
        }

        return ret;
    }
}

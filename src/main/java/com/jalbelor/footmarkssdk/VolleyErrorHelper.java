package com.jalbelor.footmarkssdk;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Turns Volley errors into short messages for display.
 */
class VolleyErrorHelper
{
    public static final String no_internet = "No connection to the internet";
    public static final String server_down = "Server is down";
    public static final String generic_error = "Network error";

    /**
     * Determines the type of error and returns the appropriate error message
     * string.
     *
     * @param error The volley error (any subclass of {@link com.android.volley.VolleyError}).
     * @param context Application context
     * @return An appropriate error message string.
     */
    public static String getMessage(Object error, Context context)
    {
        // The checks run in this order, so a timeout always reports the server as down. Anything
        // that is not recognised falls through to the generic message.
        if (error instanceof TimeoutError)
        {
            return server_down;
        }
        else if (isServerProblem(error))
        {
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error))
        {
            return no_internet;
        }
        return generic_error;
    }

    /**
     * Determines whether the error is related to network.
     *
     * @param error The volley error (any subclass of {@link com.android.volley.VolleyError}).
     * @return Returns <code>true</code> if network error, <code>false</code> otherwise.
     */
    private static boolean isNetworkProblem(Object error)
    {
        return (error instanceof NetworkError || error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server.
     *
     * @param error The volley error (any subclass of {@link com.android.volley.VolleyError}).
     * @return Returns <code>true</code> if server error, <code>false</code> otherwise.
     */
    private static boolean isServerProblem(Object error)
    {
        return (error instanceof ServerError || error instanceof AuthFailureError);
    }

    /**
     * Handles server error, parses server error for message.
     *
     * @param err The volley error (any subclass of {@link com.android.volley.VolleyError}).
     * @param context Application context
     * @return Returns appropriate error message for the server error.
     */
    private static String handleServerError(Object err, Context context)
    {
        // This cast holds because only errors that pass isServerProblem get here.
        VolleyError error = (VolleyError) err;
        String message;

        NetworkResponse response = error.networkResponse;
        if (response != null)
        {
            // Only 401, 404 and 422 bodies are parsed for a message. Any other status is reported
            // as the server being down.
            switch (response.statusCode)
            {
                case 404:
                case 422:
                case 401:
                    try
                    {
                        // Server might return error like this { "error": "Some error occured" }
                        // Use "Gson" to parse the result
                        Gson gson = new Gson();
                        // The body is decoded with the platform default charset. A body of
                        // {"error":"Invalid key"} yields "Invalid key".
                        Map<String, String> result = gson.fromJson(new String(response.data), new TypeToken<Map<String, String>>()
                        {
                        }.getType());

                        if (result != null && result.containsKey("error"))
                        {
                            message = result.get("error");
                        }
                        // Invalid response
                        else
                        {
                            message = error.getMessage();
                        }

                    } catch (Exception e)
                    {
                        // Invalid response
                        e.printStackTrace();
                        // Any parse or conversion failure falls back to Volley's own message,
                        // which may be null.
                        message = error.getMessage();
                    }
                    break;
                default:
                    message = server_down;
                    break;
            }
        } // Can't get response object
        else
        {
            // No response means the server was never heard from, so the generic message is used.
            message = generic_error;
        }
        return message;
    }
}

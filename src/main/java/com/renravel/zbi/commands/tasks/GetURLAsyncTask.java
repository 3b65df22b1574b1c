package com.renravel.zbi.commands.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL and returns its body as one string. Callbacks go to a strongly held listener.
 */
public class GetURLAsyncTask extends AsyncTask<Void, Void, String> {

    private static final String TAG = "GetURLAsyncTask";

    private String url;

    private boolean cache;

    private GetURLAsyncTaskListener listener;

    private String failureReason;

    public interface GetURLAsyncTaskListener {
        void onSuccess(String content);
        void onFailure(String reason);
    }

    public GetURLAsyncTask(GetURLAsyncTaskListener listener, String url) {
        this.listener = listener;
        this.url = url;
        // Without the flag, HTTP caching is on.
        this.cache = true;
    }

    public GetURLAsyncTask(GetURLAsyncTaskListener listener, String url, boolean cache) {
        this.listener = listener;
        this.url = url;
        this.cache = cache;
    }

    /**
     * 15000 ms, that is 15 seconds, and it applies to connecting and to each read.
     */
    private static final int REQUEST_TIMEOUT = 15000;


    @Override
    protected String doInBackground(Void... params) {
        // Get connection from URL
        Log.d(TAG, "Connecting to: " + url);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();

            //Set save caching or not
            try {
                // setUseCaches throws IllegalStateException once the connection is open. That is
                // why it comes right after openConnection and before anything that connects.
                if (cache) {
                    connection.setUseCaches(true);
                } else {
                    connection.setUseCaches(false);
                }
            } catch (IllegalStateException e) {
                Log.w(TAG, "Attempted to set caching to: " + String.valueOf(cache), e);
            }
            //Set timeout and UTF-8
            connection.setConnectTimeout(REQUEST_TIMEOUT);
            connection.setReadTimeout(REQUEST_TIMEOUT);
            connection.setRequestProperty("Accept-Charset", "UTF-8");

            //helpful debugging info
            Log.d(TAG, "Content encoding: " + connection.getContentEncoding());
            Log.d(TAG, "Content type: " + connection.getContentType());
            // Make call
            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Read from connection
                String contents = "";
                InputStream content = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(content));
                String line = "";
                // readLine drops line terminators, so lines are joined with nothing between them.
                // A body of "a\nb" comes back as "ab".
                while ((line = reader.readLine()) != null) {
                    contents += line;
                }
                reader.close();
                Log.d(TAG, "Got URL contents: " + contents);
                return contents;
            } else {
                Log.d(TAG, "Url returned non 200 HTTP code: " + connection.getResponseCode());
                // The failure is reported from onPostExecute, on the UI thread.
                failureReason = "Url returned non 200 HTTP code";
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to get contents from Url", e);
            Log.e(TAG, "Unable to get contents from Url: " + e.getMessage());
            failureReason = "Unable to get contents from Url";
        } finally {
            // connection is still null if the URL could not be parsed or opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    //on execute move on with the fetched contents
    protected void onPostExecute(final String content) {
        // Runs on the UI thread. content is null whenever no 200 response was read.
        if (listener != null) {
            if (failureReason != null) {
                listener.onFailure(failureReason);
            } else {
                listener.onSuccess(content);
            }
        }
    }
}

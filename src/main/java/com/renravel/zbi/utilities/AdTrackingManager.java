package com.renravel.zbi.utilities;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renravel.zbi.Config;
import com.renravel.zbi.commands.tasks.GetURLAsyncTask;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class manages ad tracking.
 */
public final class AdTrackingManager {

    public static final String TAG = AdTrackingManager.class.getSimpleName();
    private static final String KEY_TRACK = "track";
    private static final String KEY_CLICK = "url";

    private Map<String, TrackingPair> trackingPairs = new HashMap<String, TrackingPair>();
    private LinkedList<String> impressionsQueue = new LinkedList<String>();
    private LinkedList<String> clickQueue = new LinkedList<String>();
    private List<String> responseLock = new ArrayList<String>();

    private synchronized String generateUrlFromAdTrackingString(String adTrackingString) {
        return "http://ads.mocean.mobi/ad?key=5&" + adTrackingString;
    }

    //parse response string and return TrackingPair
    private synchronized TrackingPair getTrackingPair(String contents) {
        if (contents == null) {
            return null;
        }

        contents = contents.trim();
        if (contents.length() < 2) {
            return null;
        }

        //strip edges
        contents = contents.substring(1, contents.length() - 1);

        Log.d(TAG, "FORMATTED STRING: " + contents);

        Map<String, String> pairs;
        Gson gson = new Gson();

        TrackingPair pair;

        try {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            pairs = gson.fromJson(contents, type);

            pair = new TrackingPair();
            pair.setClickUrl(pairs.get(KEY_CLICK));
            pair.setImpressionUrl(pairs.get(KEY_TRACK));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return pair;
    }

    private synchronized void getResponse(final String adTrackingString) {

        GetURLAsyncTask.GetURLAsyncTaskListener listener = new GetURLAsyncTask.GetURLAsyncTaskListener() {

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "SUCCESS GETTING AD CONTENT");
                TrackingPair pair = getTrackingPair(result);
                if (pair != null) {
                    trackingPairs.put(adTrackingString, pair);
                }
                Log.d(TAG, "TRACKING PAIRS: " + Config.Gson_Parser.toJson(trackingPairs));

                responseLock.remove(adTrackingString);

                // process clicks and impressions in order
                processQueues(adTrackingString);
            }

            @Override
            public void onFailure(String result) {
                Log.d(TAG, "FAILED TO GET AD CONTENT");

                responseLock.remove(adTrackingString);

                // process clicks and impressions in order
                processQueues(adTrackingString);
            }
        };

        String urlString = generateUrlFromAdTrackingString(adTrackingString);

        Log.d(TAG, "URL: " + urlString);

        GetURLAsyncTask delegate = new GetURLAsyncTask(listener, urlString, true);
        delegate.execute();
    }

    private synchronized void processQueues(String adTrackingString) {
        int impressions = 0;
        while (impressionsQueue.remove(adTrackingString)) {
            impressions++;
        }
        int clicks = 0;
        while (clickQueue.remove(adTrackingString)) {
            clicks++;
        }
        if (trackingPairs.get(adTrackingString) == null) {
            return;
        }
        for (int i = 0; i < impressions; i++) {
            trackImpressionInternal(adTrackingString);
        }
        for (int i = 0; i < clicks; i++) {
            trackClickInternal(adTrackingString);
        }
    }

    //send tracking request to server.
    private synchronized void sendTrackingRequestToServer(final String urlString) {
        if (urlString == null) {
            Log.d(TAG, "sendTrackingRequestToServer: (null)");
            return;
        }

        Thread urlThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    Log.d(TAG, "sendTrackingRequestToServer: " + urlString);
                    URL url = new URL(urlString);
                    connection = (HttpURLConnection) url.openConnection();

                    if (connection.getResponseCode() != 200) {
                        Log.d(TAG, "Url returned non 200 HTTP code: " + connection.getResponseCode());
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Problem sending click to URL", e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        urlThread.start();
    }

    //internal tracking implementations
    private synchronized void trackClickInternal(String adTrackingString) {
        // If we are in the middle of getting click and impression url's, we
        // add this request to a queue to be processed after the first is completed.
        if (responseLock.contains(adTrackingString)) {
            clickQueue.add(adTrackingString);
        } else if (trackingPairs.get(adTrackingString) == null) {
            clickQueue.add(adTrackingString);
            responseLock.add(adTrackingString);
            getResponse(adTrackingString);
        } else {
            if (!trackingPairs.get(adTrackingString).isImpressionConsumed()) {
                sendTrackingRequestToServer(trackingPairs.get(adTrackingString).getImpressionUrl());
                trackingPairs.get(adTrackingString).setImpressionConsumed(true);
            }

            sendTrackingRequestToServer(trackingPairs.get(adTrackingString).getClickUrl());
            trackingPairs.remove(adTrackingString);
        }
    }

    private synchronized void trackImpressionInternal(String adTrackingString) {
        // If we are in the middle of getting click and impression url's, we
        // add this request to a queue to be processed after the first is completed.
        if (responseLock.contains(adTrackingString)) {
            impressionsQueue.add(adTrackingString);
        } else if (trackingPairs.get(adTrackingString) == null) {
            impressionsQueue.add(adTrackingString);
            responseLock.add(adTrackingString);
            getResponse(adTrackingString);
        } else if (!trackingPairs.get(adTrackingString).isImpressionConsumed()) {
            sendTrackingRequestToServer(trackingPairs.get(adTrackingString).getImpressionUrl());
            trackingPairs.get(adTrackingString).setImpressionConsumed(true);
        }
    }

    //custom struct to hold tracking pair
    private class TrackingPair {

        private String clickUrl;
        private String impressionUrl;
        private boolean impressionConsumed;

        public TrackingPair() {
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String getImpressionUrl() {
            return impressionUrl;
        }

        public boolean isImpressionConsumed() {
            return impressionConsumed;
        }

        public TrackingPair setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public TrackingPair setImpressionConsumed(boolean consumed) {
            this.impressionConsumed = consumed;
            return this;
        }

        public TrackingPair setImpressionUrl(String impressionUrl) {
            this.impressionUrl = impressionUrl;
            return this;
        }
    }

    /**
     * Tracks a click on an ad. The tracking urls are fetched from the ad
     * server first if they are not known yet; the impression is sent if it
     * was not yet, followed by the click.
     *
     * @param adTrackingString the ad tracking string
     */
    public synchronized void trackClick(String adTrackingString) {
        Log.d(TAG, "TRACK CLICK: " + adTrackingString);
        trackClickInternal(adTrackingString);
    }

    /**
     * The tracking manager is responsible for contacting our server to get a
     * url to track the pixel of an ad impression. It will then post to that
     *
     * @param adTrackingString the ad tracking string
     */
    public synchronized void trackImpression(String adTrackingString) {
        Log.d(TAG, "TRACK IMPRESSION: " + adTrackingString);
        trackImpressionInternal(adTrackingString);
    }
}

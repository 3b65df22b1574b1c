package com.renravel.zbi.utilities;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renravel.zbi.commands.tasks.GetURLAsyncTask;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The AdStreamManager will handle preloading and retrieving ads for you. The
 * basic method calls used will be getStreamAd and setUrl with the specified url
 * pointing to your stream file in the network that must be setup in the server.
 *
 */
public class AdStreamManager {

    private URL url;
    private List<ZBiStreamAd> streamAdCache = new ArrayList<ZBiStreamAd>();

    /**
     * The streamable components must contain apiKey string value for proper
     * mapping to the server side
     */
    public enum StreamableComponent {

        TITLE("title"),
        CONTENT("content"),
        EXCERPT("excerpt"),
        AUTHOR("author"),
        DATE("pubDate"),
        IMAGE_URL("image"),
        IDENTIFIER("identifier"),
        LINK("link"),
        AD_DATA("zbi_data"),
        AD_IMAGE("campaign_image_url");
        final String apiKey;

        StreamableComponent(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getApiKey() {
            return apiKey;
        }
    }

    public interface ZBiStreamable {

        /**
         * Returns a unique id string associating this streamable with a
         * specific ad source.
         *
         * @return the unique-id string
         */
        String getConfigKey();

        /**
         * Set the retrieved ad details from the server on this streamable
         *
         * @param adDetails the ad values keyed by streamable component
         */
        void setViaAdDetails(Map<StreamableComponent, String> adDetails);
    }

    public interface ZBiPreloadListener {

        public void onSuccess();

        public void onFailure(Exception e);
    }

    /**
     * This class is for internal use and represents a single stream ad, along
     * with a consumed flag.
     */
    public class ZBiStreamAd {

        public boolean consumed = false;
        public Map<StreamableComponent, String> values;

        public Map<StreamableComponent, String> getValues() {
            return values;
        }

        public boolean isConsumed() {
            return consumed;
        }

        public ZBiStreamAd setConsumed(boolean consumed) {
            this.consumed = consumed;
            return this;
        }

        public ZBiStreamAd setValues(Map<StreamableComponent, String> values) {
            this.values = values;
            return this;
        }
    }

    public synchronized ZBiStreamAd getStreamAd() {
        if (isStreamAdAvailable()) {
            for (ZBiStreamAd streamAd : streamAdCache) {
                if (!streamAd.isConsumed()) {
                    streamAd.setConsumed(true);
                    return streamAd;
                }
            }
        }
        return null;
    }

    public URL getUrl() {
        return url;
    }

    public synchronized boolean isStreamAdAvailable() {
        // get first (if any) un-consumed ad
        if (streamAdCache != null) {
            if (!streamAdCache.isEmpty()) {
                for (ZBiStreamAd streamAd : streamAdCache) {
                    if (!streamAd.isConsumed()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public synchronized boolean populateStreamAd(ZBiStreamable streamable) {
        // populate content via the streamable object and retrieved
        // map of streamable components
        if (streamAdCache != null) {
            if (!streamAdCache.isEmpty()) {
                for (ZBiStreamAd streamAd : streamAdCache) {
                    if (!streamAd.isConsumed()) {
                        streamable.setViaAdDetails(streamAd.getValues());
                        streamAd.setConsumed(true);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Retrieve and set internally a set of ads from the server specified url,
     * those fetched ads are served when the getStreamAd and populateStreamAd
     * methods are invoked
     */
    public void preloadStreamAds() {
        // log and notify if no listener is found
        preloadStreamAds(null);
    }

    /**
     * Retrieve and set internally a set of ads from the server specified url,
     * those fetched ads are served when the getStreamAd and populateStreamAd
     * methods are invoked
     *
     * @param listener to notify on both success and error of preload
     */
    public void preloadStreamAds(ZBiPreloadListener listener) {

        if (url == null) {
            throw new IllegalArgumentException("adRequestUrl must not be null");
        }

        if (listener == null) {
            // log warn if listener is not available to notify
            Log.w(getClass().getSimpleName(), "Not using a ZBiPreloadListener; ads may be out of date or unavailable");
        }

        // create custom async task listener on preload stream ads
        // invoker can supply an instance of the listener for optional
        // error and success processing
        GetURLAsyncTask.GetURLAsyncTaskListener asyncTaskListener = new GetURLAsyncTask.GetURLAsyncTaskListener() {

            @Override
            public void onSuccess(String result) {
                if (result == null) {
                    // notify of preload failure
                    if (listener != null) {
                        listener.onFailure(new Exception("Unable to retrieve stream; result null"));
                    }

                    return;
                }

                // extract the ad data out of response
                Map<String, Object> map = new Gson().fromJson(result, new TypeToken<Map<String, Object>>() {
                }.getType());

                List<Map<String, String>> adList = (List<Map<String, String>>) map.get("ads");
                if (adList == null) {
                    adList = new ArrayList<Map<String, String>>();
                }

                streamAdCache = new ArrayList<ZBiStreamAd>();

                for (Map<String, String> ad : adList) {
                    Map<StreamableComponent, String> adComponents = new HashMap<StreamableComponent, String>();

                    for (StreamableComponent streamableComponent : StreamableComponent.values()) {
                        adComponents.put(streamableComponent, ad.get(streamableComponent.getApiKey()));
                    }

                    streamAdCache.add(new ZBiStreamAd().setValues(adComponents));
                }

                Log.d(getClass().getSimpleName(), "Found " + streamAdCache.size() + " ads for use");

                // notify if a listener is found
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(String result) {
                // clear the cache if the ad fetch failed
                streamAdCache = new ArrayList<ZBiStreamAd>(0);

                // notify if a listener is found
                if (listener != null) {
                    listener.onFailure(new Exception("Unable to retrieve stream: " + result));
                }
            }
        };

        // create a new task and execute it right here with the adRequestUrl
        new GetURLAsyncTask(asyncTaskListener, url.toString(), true).execute();
    }

    /**
     * Set the URL for this adStreamManager and use it for preloading ads
     *
     * @param url string version of the URL
     */
    public void setUrl(String url) {
        try {
            this.url = new URL(url);

        } catch (MalformedURLException e) {
            this.url = null;
            e.printStackTrace();
        }
    }

    /**
     * Set the URI for this adStreamManager and use it for preloading ads
     *
     * @param uri URI representing the endpoint for the ad request
     */
    public void setUrl(URI uri) {
        try {
            this.url = uri.toURL();

        } catch (MalformedURLException e) {
            this.url = null;
            e.printStackTrace();
        }
    }

    /**
     * Set the URL for this adStreamManager and use it for preloading ads
     *
     * @param url to be used by this instance
     */
    public void setUrl(URL url) {
        this.url = url;
    }
}

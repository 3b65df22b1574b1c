/*
 * Reads, follows or unfollows the current user's tastes through a REST endpoint and returns the
 * resulting FollowedTastes list. With no taste name the request is a plain GET of the list. With a
 * name, the add flag chooses PUT to follow or DELETE to unfollow on the same resource, and a 200
 * response also records an analytics event and refreshes user tracking. The static cache-key
 * helpers read back the "add:" and "remove:" keys that createCacheKey builds, so a caller holding
 * only a key can tell which operation and taste it stands for.
 */
package com.norvivia.spinner.free.requests;

import android.content.Context;
import android.text.TextUtils;

import com.norvivia.spinner.free.models.EventTracking;
import com.norvivia.spinner.free.models.FollowedTastes;
import com.norvivia.spinner.free.models.UserTracking;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public class FollowedTastesRequest extends AllrecipesSpiceRequest<FollowedTastes> {
    
    private static final String TAG = "FollowedTastesRequest";
    
    private String tasteName;
    
    /**
     * When tasteName is non-empty, true sends PUT and false sends DELETE; the flag is ignored when
     * the request only fetches the list.
     */
    private boolean add;

    /**
     * Leaves tasteName null and add false, so this request only reads the current list.
     */
    public FollowedTastesRequest(Context context) {
        super(FollowedTastes.class, context);
    }
    
    public FollowedTastesRequest(Context context, boolean add, String tasteName) {
        super(FollowedTastes.class, context);
        
        this.add = add;
        this.tasteName = tasteName;
    }

    @Override
    public FollowedTastes loadDataFromNetwork() {
        // Runs the base class's loadDataFromNetwork first and discards whatever it returns.
        super.loadDataFromNetwork();
        
        HttpMethod method = HttpMethod.GET;
        String url = "https://api.cookbook.example/v2/tastes/my";
        if (!TextUtils.isEmpty(tasteName)) {
            // RestTemplate fills {name} from the trailing uri variable passed to exchange and
            // encodes the taste name; the GET URL has no placeholder, so that extra variable goes
            // unused there.
            url = "https://api.cookbook.example/v2/tastes/my/?name={name}";
            method = (add) ? HttpMethod.PUT : HttpMethod.DELETE;
        }

        HttpHeaders headers = getDefaultHttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        
        // The form body is empty; the request carries its data only in the method and the URL.
        LinkedMultiValueMap<String, String> postParameters = new LinkedMultiValueMap<String, String>();

        HttpEntity<?> requestHttpEntity = new HttpEntity<Object>(postParameters, headers);
        ResponseEntity<FollowedTastes> responseHttpEntity = getRestTemplate().exchange(url, method, requestHttpEntity, FollowedTastes.class, tasteName);
        HttpStatus httpStatus = responseHttpEntity.getStatusCode();
        FollowedTastes followedTastes = null;
        
        // A status other than 200 that comes back without an exception returns null and skips all
        // tracking.
        if (httpStatus == HttpStatus.OK) {
            followedTastes = responseHttpEntity.getBody();
            
            if (!TextUtils.isEmpty(tasteName)) {
                EventTracking eventTracking = new EventTracking();
                eventTracking.setCategory("Tastes");
                eventTracking.setContentType("Tastes");
                eventTracking.setTasteName(tasteName);
                
                if (add) {
                    eventTracking.setLabel("Preference - Follow");
                } else {
                    eventTracking.setLabel("Preference - Unfollow");
                }
                
                eventTracking.track(mContext, "Tastes");
                
                if (followedTastes != null) {
                    // Update user tracking with the latest user tastes
                    UserTracking.track(mContext, followedTastes);
                }
            }
        }
        
        return followedTastes;
    }
    
    public static String defaultCacheKey() {
        return TAG;
    }
    
    /**
     * Matches keys built by createCacheKey: "add:Vegan" gives true, while "remove:Vegan" and TAG
     * give false. cacheKey must not be null.
     */
    public static boolean isCacheKeyForAdd(String cacheKey) {
        return cacheKey.startsWith("add:");
    }
    
    public static String getTasteNameFromCacheKey(String cacheKey) {
        // Takes everything after the first colon, so "add:Vegan" gives "Vegan" and "add:a:b" gives
        // "a:b". With no colon, indexOf returns -1, position is 0 and null is returned; "remove:"
        // also gives null because position equals its length.
        int position = cacheKey.indexOf(":") + 1;
        if (position >= 1 && position < cacheKey.length()) {
            return cacheKey.substring(position);
        }
        return null;
    }
    
    /**
     * Builds one key per operation and taste, so add true with "Vegan" gives "add:Vegan". A null
     * or empty name shares the single TAG key that defaultCacheKey returns.
     */
    public String createCacheKey() {
        if (TextUtils.isEmpty(tasteName)) {
            return TAG;
        }
        if (add) {
            return String.format("add:%s", tasteName);
        }
        return String.format("remove:%s", tasteName);
    }
}

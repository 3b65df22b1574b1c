/*
 * Fetches one user's profile by numeric id with a GET request and returns it as a User. When the
 * fetched user is the one logged in, it also refreshes the locally stored profile. Shared
 * preferences are written only on an HTTP 200 whose user id matches the stored one.
 */
package com.norvivia.spinner.free.api;

import android.content.Context;

import com.norvivia.spinner.free.helpers.SharedClient;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.User;
import com.norvivia.spinner.free.requests.AllrecipesSpiceRequest;
import com.norvivia.spinner.free.requests.UserRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class ProfileRequest extends AllrecipesSpiceRequest<User> {

    /**
     * Holds the simple name of UserRequest, not of this class, so cache keys begin with that name.
     */
    private static final String TAG = UserRequest.class.getSimpleName();

    private final int mIdentifier;

    public ProfileRequest(Context context, int identifier) {
        super(User.class, context);
        mIdentifier = identifier;
    }

    @Override
    public User loadDataFromNetwork() throws RestClientException {

        // The identifier is the last path segment, e.g. 42 gives ".../v1/users/42".
        String userUrl = "https://apps.cookbook-app.example/v1/users/" + mIdentifier;
        HttpHeaders headers = getDefaultHttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        LinkedMultiValueMap<String, Object> formData = new LinkedMultiValueMap<>();
        HttpEntity<?> requestEntity = new HttpEntity<>(formData, headers);
        RestTemplate restTemplate = new RestTemplate();
        List<HttpMessageConverter<?>> messageConverters = new ArrayList<>();
        messageConverters.add(new FormHttpMessageConverter());
        messageConverters.add(new StringHttpMessageConverter());
        // Jackson turns the JSON response into a User; the form converter writes the empty
        // URL-encoded request body.
        messageConverters.add(new MappingJackson2HttpMessageConverter());
        restTemplate.setMessageConverters(messageConverters);
        ResponseEntity<User> response = restTemplate.exchange(userUrl, HttpMethod.GET, requestEntity, User.class);

        // RestTemplate's default error handler throws on 4xx and 5xx, so the null branch is
        // reached only by other statuses, such as 204.
        if (response.getStatusCode() == HttpStatus.OK) {

            User user = response.getBody();

            SharedPrefsManager prefs = SharedPrefsManager.get(mContext);
            // Only a logged-in user with a nonzero stored id equal to the fetched one gets
            // preferences rewritten, so viewing someone else's profile leaves them untouched.
            if (prefs.isUserLoggedIn() && prefs.getUserId() != 0 && prefs.getUserId() == user.getUserId()) {

                SharedPrefsManager prefsUpdate = SharedPrefsManager.get(mContext);

                prefsUpdate.setUserDisplayName(user.getName());
                prefsUpdate.setUserId(user.getUserId());
                prefsUpdate.setUserPhotoUrl(SharedClient.getHighestResolutionUrl(user.getPhoto().getUrls()).getUrl());
                prefsUpdate.setUserLoggedIn(true);
                prefsUpdate.setUserIsPro(user.isPro());
                prefsUpdate.setUser(user);
            }

            return user;
        } else {
            return null;
        }
    }

    public String createCacheKey() {
        // The current millisecond (0 to 999) is appended with no separator, so id 12 at
        // millisecond 345 gives ":12345"; the key usually differs between calls.
        return TAG + ":" + mIdentifier + Calendar.getInstance().get(Calendar.MILLISECOND);
    }

    public String getToken() {
        return mToken;
    }
}

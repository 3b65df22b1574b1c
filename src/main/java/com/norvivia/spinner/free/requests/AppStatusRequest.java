package com.norvivia.spinner.free.requests;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvivia.spinner.free.database.DatabaseHelper;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.AppStatus;

import java.sql.SQLException;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * Fetches the app status list, stores it in the database, announces the update and pushes back the
 * status expiry.
 */
public class AppStatusRequest extends AllrecipesSpiceRequest<AppStatus[]> {
    private static final String TAG = AppStatusRequest.class.getSimpleName();

    public AppStatusRequest(Context context) {
        super(AppStatus[].class, context);
    }

    @Override
    public AppStatus[] loadDataFromNetwork() throws RestClientException {
        super.loadDataFromNetwork();

        HttpHeaders headers = getDefaultHttpHeaders();

        // An empty map body. Only the headers matter for this GET.
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        HttpEntity<MultiValueMap<String, String>> entity = new HttpEntity<MultiValueMap<String, String>>(map, headers);

        ResponseEntity<AppStatus[]> responseEntity =
                getRestTemplate().exchange("https://api.cookbook.example/v1/app-status", HttpMethod.GET, entity, AppStatus[].class);

        HttpStatus statusCode = responseEntity.getStatusCode();

        // Any 2xx status extends the expiry (unless a 200 fails to store), but only 200 stores and broadcasts. For example, a
        // 204 updates the expiry and returns whatever body came back, possibly null.
        if (statusCode.series() == HttpStatus.Series.SUCCESSFUL) {
            if (statusCode == HttpStatus.OK) {

                try {
                    // On a SQLException the broadcast and the expiry update are skipped, so the
                    // status is fetched again next time.
                    DatabaseHelper.createOrUpdateAppStatus(mContext, responseEntity.getBody());
                } catch (SQLException e) {
                    e.printStackTrace();
                    return responseEntity.getBody();
                }

                // Receivers must register for the action "localBroadcast" with
                // LocalBroadcastManager to hear about the update.
                Intent intent = new Intent("localBroadcast");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            // Update the app status expiration in SharedPreferences
            SharedPrefsManager prefsManager = SharedPrefsManager.get(mContext);
            prefsManager.updateAppStatusExpiration();
        }

        return responseEntity.getBody();
    }

    /**
     * The key is the class name, so every AppStatusRequest shares one cache entry.
     */
    public String createCacheKey() {
        return TAG;
    }
}

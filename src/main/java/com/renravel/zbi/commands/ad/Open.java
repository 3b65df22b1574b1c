/*
 * Opens a client-supplied URL in MicrositeActivity after validating the request. A missing
 * requestId throws. An empty or invalid url, and then an unavailable network, each end the command
 * with an error callback to the client. Optional boolean flags are copied into the intent only
 * when present, and the current orientation properties always go along. Success is reported right
 * after startActivity, before the page has loaded.
 */
package com.renravel.zbi.commands.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.activities.MicrositeActivity;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.utilities.NetworkUtility;
import com.renravel.zbi.utilities.ParamUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.Map;

public class Open implements Executable {

    private static final String TAG = Open.class.getSimpleName();

    @Override
    public void execute(Map<String, Object> params, Context context) throws MissingArgumentException {

        String requestId = (String) params.get("requestId");
        Log.d(TAG, "Received callback 'requestId': " + requestId);
        // Without requestId no callback can be addressed, so this case throws instead of reporting
        // back.
        if (requestId == null) {
            throw new MissingArgumentException("You must specify param: requestId");
        }

        // Check of url parameter
        String urlToLoad = (String) params.get("url");
        // The length check rejects the empty string before ParamUtility.isValidUrl is consulted.
        if (urlToLoad == null || urlToLoad.length() < 1 || !ParamUtility.isValidUrl(urlToLoad)) {
            Log.w(TAG, "Received param 'url': null");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            return;
        }

        // Check of network availability
        if (!NetworkUtility.isNetworkConnectionAvailable()) {
            Log.w(TAG, "Network not available");
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.NetworkNotAvailable);
            return;
        }

        // optional parameters
        Boolean optShowChrome = (Boolean) params.get("showChrome");
        Boolean optFullscreen = (Boolean) params.get("fullscreen");
        Boolean optInjectZbi = (Boolean) params.get("injectZbi");
        Boolean optAllowBrowsing = (Boolean) params.get("allowBrowsing");

        // display MicrositeActivity
        final Intent intent = new Intent(context, MicrositeActivity.class);
        intent.putExtra(MicrositeActivity.EXTRA_ORIENTATION_PROPERTIES, ZBi.getInstance().getOrientationProperties());

        intent.putExtra(MicrositeActivity.EXTRA_URI, Uri.parse(urlToLoad));
        // Each flag is put only when present, so an absent one stays absent in the intent
        // MicrositeActivity receives.
        if (optShowChrome != null) {
            intent.putExtra(MicrositeActivity.EXTRA_SHOW_CHROME, optShowChrome);
        }
        if (optFullscreen != null) {
            intent.putExtra(MicrositeActivity.EXTRA_FULLSCREEN, optFullscreen);
        }
        if (optInjectZbi != null) {
            intent.putExtra(MicrositeActivity.EXTRA_INJECT_ZBI, optInjectZbi);
        }
        if (optAllowBrowsing != null) {
            intent.putExtra(MicrositeActivity.EXTRA_ALLOW_BROWSING, optAllowBrowsing);
        }
        context.startActivity(intent);
        ZBi.getInstance().sendClientCallback(requestId, null, null);
    }
}

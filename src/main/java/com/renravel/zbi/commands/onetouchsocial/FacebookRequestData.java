package com.renravel.zbi.commands.onetouchsocial;

import android.content.Context;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.utilities.FacebookUtility;
import com.renravel.zbi.utilities.NetworkUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.Map;

/**
 * Forwards a REQUEST_DATA request to FacebookUtility's queue. Only requestId and connectivity are
 * checked here; any other parameters pass through unchanged inside params.
 */
public class FacebookRequestData implements Executable {

    private static final String TAG = FacebookRequestData.class.getSimpleName();

    @SuppressWarnings("unchecked")
    @Override
    public void execute(final Map<String, Object> params, final Context context) throws MissingArgumentException {

        final String requestId = (String) params.get( "requestId");

        Log.d( TAG, "Recieved callback 'requestId': " + requestId);

        // A missing requestId throws rather than calling back, since no callback can be addressed
        // without it.
        if (requestId == null) {

            throw new MissingArgumentException("You must specify param: requestId");

        } else {

            /******************************
             * PREVENT NO NETWORK CONNECTION
             */
            if (!NetworkUtility.isNetworkConnectionAvailable()) {

                Log.w(TAG, "Network not available");

                // When offline, the client is answered with NetworkNotAvailable and the request is
                // never queued.
                ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.NetworkNotAvailable);

            } else {

                FacebookUtility.getInstance()
                               .queueAction( params, context, FacebookUtility.RequestedMethod.REQUEST_DATA);
            }
        }
    }
}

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

public class HasUserLiked implements Executable {

    private static final String TAG = HasUserLiked.class.getSimpleName();

    @SuppressWarnings("unchecked")
    @Override
    public void execute(final Map<String, Object> params, final Context context) throws MissingArgumentException {

        final String requestId = (String) params.get( "requestId");

        Log.d( TAG, "Recieved callback 'requestId': " + requestId);

        if (requestId == null) {

            throw new MissingArgumentException("You must specify param: requestId");

        } else {

            /******************************
             * PREVENT NO NETWORK CONNECTION
             */
            if (!NetworkUtility.isNetworkConnectionAvailable()) {

                Log.w(TAG, "Network not available");

                ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.NetworkNotAvailable);

            } else {

                FacebookUtility.getInstance().queueAction( params, context, FacebookUtility.RequestedMethod.HAS_LIKED);
            }
        }
    }
}

/*
 * Answers a client request with the current orientation properties, sent in their string form
 * through the callback addressed by requestId.
 */
package com.renravel.zbi.commands.ad;

import android.content.Context;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.Map;

public class GetOrientationProperties implements Executable {

    private static final String TAG = GetOrientationProperties.class.getSimpleName();

    @Override
    public void execute(Map<String, Object> params, Context context) throws MissingArgumentException {

        String requestId = (String) params.get("requestId");
        Log.d(TAG, "Recieved callback 'requestId': " + requestId);
        // requestId is required because the reply is addressed to it, so without it the command
        // throws rather than sending an error callback.
        if (requestId == null) {
            throw new MissingArgumentException("You must specify param: requestId");
        }

        ZBi.getInstance().sendClientCallback(requestId, ZBi.getInstance().getOrientationProperties().toString(), "Unable to send orientation properties");
    }
}

/*
 * Sets new orientation properties from the client. Both allowOrientationChange and
 * forceOrientation are required, and a missing one gets an IncorrectParams error callback with
 * nothing changed. The properties are stored on ZBi, applied to the activity hosting its WebView,
 * and then success is reported.
 */
package com.renravel.zbi.commands.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.utilities.OrientationProperties;
import com.renravel.zbi.utilities.OrientationUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.Map;

public class SetOrientationProperties implements Executable {

    private static final String TAG = SetOrientationProperties.class.getSimpleName();

    @Override
    public void execute(Map<String, Object> params, Context context) throws MissingArgumentException {

        String requestId = (String) params.get("requestId");
        Log.d(TAG, "Recieved callback 'requestId': " + requestId);
        // requestId is checked first because both the error and the success replies are addressed
        // to it.
        if (requestId == null) {
            throw new MissingArgumentException("You must specify param: requestId");
        }

        Boolean allowOrientationChange = (Boolean) params.get("allowOrientationChange");
        if (allowOrientationChange == null) {
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            return;
        }

        String forceOrientation = (String) params.get("forceOrientation");
        if (forceOrientation == null) {
            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
            return;
        }

        // forceOrientation is mapped through ForceOrientation.fromString; the setters are chained
        // on one new OrientationProperties object.
        OrientationProperties properties =
                new OrientationProperties()
                .setAllowOrientationChange(allowOrientationChange)
                .setForceOrientation(OrientationProperties.ForceOrientation.fromString(forceOrientation));

        // Stored before being applied, so later GetOrientationProperties and Open calls see the
        // new values.
        ZBi.getInstance().setOrientationProperties(properties);
        Activity activity = (Activity) ZBi.getInstance().getWebView().getContext();
        OrientationUtility.processOrientationProperties(activity, properties);

        ZBi.getInstance().sendClientCallback(requestId, null, null);
    }
}

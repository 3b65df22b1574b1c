package com.renravel.zbi.commands.onetouchsocial;

import android.content.Context;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.utilities.FacebookUtility;
import com.renravel.zbi.utilities.NetworkUtility;
import com.renravel.zbi.utilities.ParamUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.Map;

/**
 * Queues a Facebook photo share after checking requestId, url, photo_name and group. The full
 * params map, not the individual values, is handed to FacebookUtility.
 */
public class SharePhoto implements Executable {

    private static final String TAG = SharePhoto.class.getSimpleName();
    
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    
    private static final String FACEBOOK_TITLE = "%s from %s";

    @SuppressWarnings("unchecked")
    @Override
    public void execute(final Map<String, Object> params, final Context context) throws MissingArgumentException {

        final String requestId = (String) params.get( "requestId");

        Log.d( TAG, "Recieved callback 'requestId': " + requestId);

        if (requestId == null) {

            throw new MissingArgumentException("You must specify param: requestId");

        } else {

            final String url = (String) params.get("url");

            // url must be non-null, non-empty and accepted by ParamUtility.isValidUrl. The null
            // test comes first, so isValidUrl never receives null.
            if ((url == null) || (url.length() < 1) || (!ParamUtility.isValidUrl(url))) {

                final String missingParam = "url";

                Log.w(TAG, "Recieved param '" + missingParam + "': null");

                ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);

            } else {

                // The checks run in the order url, photo_name, group and stop at the first
                // failure. At most one IncorrectParams reply is sent per request.
                final String photoName = (String) params.get("photo_name");

                if ((photoName == null) || (photoName.length() < 1)) {

                    final String missingParam = "photo_name";

                    Log.w(TAG, "Recieved param '" + missingParam + "': null");

                    ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);

                } else {

                    final String group = (String) params.get("group");

                    if ((group == null) || (group.length() < 1)) {

                        final String missingParam = "group";

                        Log.w(TAG, "Recieved param '" + missingParam + "': null");

                        ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);

                    } else {

                        /******************************
                         * PREVENT NO NETWORK CONNECTION
                         */
                        if (!NetworkUtility.isNetworkConnectionAvailable()) {

                            // Connectivity is checked only after every parameter passes, so bad
                            // input reports IncorrectParams even when offline.
                            Log.w(TAG, "Network not available");

                            ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.NetworkNotAvailable);

                        } else {

                            FacebookUtility.getInstance().queueAction( params,
                                                                       context,
                                                                       FacebookUtility.RequestedMethod.SHARE_PHOTO);
                        }
                    }
                }
            }
        }
    }
}

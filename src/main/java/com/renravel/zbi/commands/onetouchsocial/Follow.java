package com.renravel.zbi.commands.onetouchsocial;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renravel.zbi.Config;
import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.utilities.NetworkUtility;
import com.renravel.zbi.utilities.TwitterUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.Map;

/**
 * Makes the authorized Twitter user follow screenName, running the authorization flow first when
 * needed. Completion is reported through the callback for requestId, with no payload.
 */
public class Follow implements Executable {

    private static final String TAG = Follow.class.getSimpleName();

    @Override
    public void execute(Map<String, Object> params, final Context context) throws MissingArgumentException {

        final String requestId = (String) params.get("requestId");

        Log.d(TAG, "Recieved callback requestId: " + requestId);

        // requestId is checked first because every later reply is addressed by it. Without it the
        // command can only throw.
        if (requestId == null) {

            throw new MissingArgumentException("You must specify param: requestId");

        } else {

            final String screenName = (String) params.get("screenName");

            Log.d(TAG, "Recieved screenName: " + screenName);

            // A missing or empty screenName is rejected before the network check, so it reports
            // IncorrectParams even when offline.
            if ((screenName == null) || (screenName.length() < 1)) {

                ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);

            } else {

                /******************************
                 * PREVENT NO NETWORK CONNECTION
                 */
                if (!NetworkUtility.isNetworkConnectionAvailable()) {

                    Log.w(TAG, "Network not available");

                    ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.NetworkNotAvailable);

                } else {

                    final TwitterUtility twitter = new TwitterUtility( context,
                                                                       ZBi.getInstance()
                                                                          .getConfig()
                                                                          .getPropertyString( Config.Property.TwitterConsumerKey),
                                                                       ZBi.getInstance()
                                                                          .getConfig()
                                                                          .getPropertyString( Config.Property.TwitterConsumerSecret));

                    // Without authorization, the follow is deferred until the authorization flow
                    // reports success; a failed or cancelled authorization is answered with an error.
                    if (!twitter.isAuthorized()) {

                        // The listener is installed before authorize() is called, so it is in
                        // place when authorization reports back.
                        twitter.setAuthListener(new TwitterUtility.AuthListener() {

                            @Override
                            public void onSuccess() {

                                new AsyncTask<String, String, Void>() {

                                    @Override
                                    protected Void doInBackground(String... args) {

                                        // This uses screenName captured from the enclosing method;
                                        // the task is executed with no arguments.
                                        twitter.follow(screenName);

                                        ZBi.getInstance().sendClientCallback(requestId, null, null);

                                        return null;
                                    }
                                }.execute();
                            }

                            @Override
                            public void onFailure() {

                                ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.Unknown);
                            }

                            @Override
                            public void onCancel() {

                                ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.UserAborted);
                            }
                        });

                        twitter.authorize();

                    } else {

                        // Already authorized: the follow runs off the main thread, and the reply
                        // is sent from onPostExecute on the main thread.
                        new AsyncTask<String, Void, Void>() {

                            @Override
                            protected Void doInBackground(String... arg) {

                                twitter.follow(arg[0]);

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void resultObject) {

                                // The callback carries no data; it only signals that the follow
                                // call returned.
                                ZBi.getInstance().sendClientCallback(requestId, null, null);
                            }
                        }.execute(screenName);
                    }
                }
            }
        }
    }
}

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

import java.util.HashMap;
import java.util.Map;

/**
 * Reports to the web player whether the authorized Twitter user follows the given screenName. The
 * answer goes back through the callback for requestId.
 */
public class DoesUserFollow implements Executable {

    private static final String TAG = DoesUserFollow.class.getSimpleName();

    @SuppressWarnings("unchecked")
    @Override
    public void execute(Map<String, Object> params, Context context) throws MissingArgumentException {

        // requestId is checked first because every later outcome, error or result, is addressed by
        // it. Without it the command can only throw.
        final String requestId = (String) params.get("requestId");

        Log.d(TAG, "Recieved callback requestId: " + requestId);

        if (requestId == null) {

            throw new MissingArgumentException("You must specify param: requestId");

        } else {

            final String screenName = (String) params.get("screenName");

            Log.d(TAG, "Recieved screenName: " + screenName);

            // screenName is validated before the network check, so a missing or empty value
            // reports IncorrectParams even when offline.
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

                    // The lookup does network I/O, so it runs in doInBackground. onPostExecute
                    // then runs on the main thread and sends the reply.
                    new AsyncTask<String, String, Boolean>() {

                        @Override
                        protected Boolean doInBackground(String... args) {
                            return twitter.isFollowing( twitter.getAuthorizedScreenName(), args[0]);
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {

                            // This is a new map for the reply, not the incoming params. The client
                            // receives JSON such as {"isFollowing":true}.
                            Map<String, Object> params = new HashMap<String, Object>();

                            params.put( "isFollowing", result);

                            ZBi.getInstance()
                               .sendClientCallback(requestId, ZBi.Gson_Parser.toJson( params), "Result of follow status check");
                        }
                    }.execute(screenName);
                }
            }
        }
    }
}

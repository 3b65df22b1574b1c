/*
 * Unfollows a Twitter screen name for a client request after checking the requestId, a non-empty
 * screenName and the network. When the account is not authorized, it replies success at once and
 * attempts no unfollow. Otherwise the unfollow runs in an AsyncTask, and the reply is sent after
 * it finishes, carrying no result from the unfollow call.
 */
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

public class Unfollow implements Executable {

	private static final String TAG = Follow.class.getSimpleName();
	
	@Override
	public void execute(Map<String, Object> values, final Context context)
			throws MissingArgumentException {
		String requestId = (String)values.get("requestId");
		Log.d(TAG, "Recieved callback requestId: " + requestId);
		if(requestId == null) { throw new MissingArgumentException("You must specify param: requestId"); }
		final String screenName = (String)values.get("screenName");
		Log.d(TAG, "Recieved screenName: " + screenName);
		// An empty name is rejected like a missing one.
		if(screenName == null || screenName.length() < 1) {
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
			return;
		}
		if(!NetworkUtility.isNetworkConnectionAvailable()) {
			Log.w(TAG, "Network not available");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.NetworkNotAvailable);
			return;
		}
		
		final TwitterUtility twitter = new TwitterUtility(context, 
				ZBi.getInstance().getConfig().getPropertyString(Config.Property.TwitterConsumerKey),
				ZBi.getInstance().getConfig().getPropertyString(Config.Property.TwitterConsumerSecret));
		
		if(!twitter.isAuthorized()) {
			ZBi.getInstance().sendClientCallback(requestId, null, null);
		} else {
			AsyncTask<String, Void, Void> task = new AsyncTask<String, Void, Void>() {
	            // Runs off the main thread; onPostExecute then sends the callback on the main
	            // thread after the call returns.
	            protected Void doInBackground(String... screenNames) {
	                twitter.unfollow(screenNames[0]);
	                return null;
	            }

	            protected void onPostExecute(Void voidObj)
	            {
	                ZBi.getInstance().sendClientCallback(requestId, null, null);
	            }
	        };
	        // The screen name is passed as the only vararg and read back as screenNames[0].
	        task.execute(screenName);
		}
	}

}

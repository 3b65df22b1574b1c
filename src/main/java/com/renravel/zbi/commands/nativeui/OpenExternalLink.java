/*
 * Opens a checked URL by first offering it to each registered route whose scheme matches, and
 * otherwise shows it in the in-app MicrositeActivity. When a route's intent finds no activity to
 * handle it, the error is logged and the loop moves on to the next matching route. Only the first
 * route that starts successfully answers the callback. Network is checked before any route, so
 * scheme routes are refused offline too.
 */
package com.renravel.zbi.commands.nativeui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.renravel.zbi.Routes;
import com.renravel.zbi.ZBi;
import com.renravel.zbi.activities.MicrositeActivity;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.utilities.NetworkUtility;
import com.renravel.zbi.utilities.ParamUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;
import com.renravel.zbi.webplayer.interfaces.Route;

import java.util.Map;

public class OpenExternalLink implements Executable
{
	private static final String TAG = OpenExternalLink.class.getSimpleName();
	
	@Override
	public void execute(Map<String, Object> callbackEvent, Context context) throws MissingArgumentException
	{
		String requestId = (String) callbackEvent.get("requestId");
		Log.d(TAG, "Recieved callback 'requestId': " + requestId);
		if (requestId == null)
		{
			throw new MissingArgumentException("You must specify param: requestId");
		}


		String uri = (String) callbackEvent.get("url");
		if (uri == null || uri.length() < 1 || !ParamUtility.isValidUrl(uri))
		{
			Log.w(TAG, "Recieved param 'url': null");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
			return;
		}

		if (!NetworkUtility.isNetworkConnectionAvailable())
		{
			Log.w(TAG, "Network not available");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.NetworkNotAvailable);
			return;
		}

		
		// Routes are tried in the iteration order of the set returned by getRoutesSet.
		for (Route route : Routes.getRoutesSet())
		{
			if (route.matchesScheme(uri))
			{
				try
				{
					Intent intent = route.getIntent(uri);
					context.startActivity(intent);
					ZBi.getInstance().sendClientCallback(requestId, null, null);
					return;
				}
				catch (ActivityNotFoundException e)
				{
					Log.e(TAG, "Error executing route for url" + uri, e);
				}
			}
		}

		// Reached when no route matches or every matching route failed to start.
		Intent intent = new Intent(context, MicrositeActivity.class);
		intent.putExtra(MicrositeActivity.EXTRA_URI, Uri.parse(uri));
		context.startActivity(intent);
		ZBi.getInstance().sendClientCallback(requestId, null, null);
	}
}

package com.renravel.zbi.commands.nativeui;

import android.content.Context;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.commands.tasks.GetURLAsyncTask;
import com.renravel.zbi.utilities.NetworkUtility;
import com.renravel.zbi.utilities.ParamUtility;
import com.renravel.zbi.webplayer.ClientToWebRequest;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Fetches "url" and sends its body back to the caller as a (URL-encoded) string.
 */
public class GetURL implements Executable
{
	private static final String TAG = GetURL.class.getSimpleName();

	@Override
	public void execute(Map<String, Object> callbackEvent, Context context) throws MissingArgumentException
	{
		final String requestId = (String) callbackEvent.get("requestId");
		Log.d(TAG, "Recieved callback 'requestId': " + requestId);
		if (requestId == null)
		{
			throw new MissingArgumentException("You must specify param: requestId");
		}

		String url = (String) callbackEvent.get("url");
		if (url == null || url.length() < 1 || !ParamUtility.isValidUrl(url))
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

		new GetURLAsyncTask(new GetURLAsyncTask.GetURLAsyncTaskListener()
		{
			@Override
			public void onSuccess(String content)
			{
				if (content == null)
				{
					return;
				}
				try
				{
					ClientToWebRequest.sendStringToWeb(ZBi.getInstance().getWebView(), "getURL", requestId, content);
				}
				catch (UnsupportedEncodingException e)
				{
					ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.Unknown);
				}
			}

			@Override
			public void onFailure(String reason)
			{
				Log.w(TAG, reason);
				ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.HTTPResponse);
			}
		}, url).execute();
	}
}

/*
 * Checks a url parameter and hands it to VideoActivity, replying with success as soon as the
 * activity is started. A missing requestId throws, while a missing, empty or invalid url gets an
 * IncorrectParams error callback.
 */
package com.renravel.zbi.commands.nativeui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.activities.VideoActivity;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.utilities.ParamUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.Map;

public class PlayVideo implements Executable
{
	private static final String TAG = PlayVideo.class.getSimpleName();
	
	@Override
	public void execute(Map<String, Object> callbackEvent, Context context) throws MissingArgumentException
	{
		String requestId = (String) callbackEvent.get("requestId");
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

		Intent intent = new Intent(context, VideoActivity.class);
		// The url is passed as a raw string extra, not parsed into a Uri.
		intent.putExtra(VideoActivity.EXTRA_VIDEO_URL, url);
		context.startActivity(intent);
		// Success means only that VideoActivity was launched; playback outcome is not reported
		// here.
		ZBi.getInstance().sendClientCallback(requestId, null, null);
	}
}

/*
 * Placeholder command: once requestId is present it always answers with a FeatureNotImplemented
 * error callback, so callers receive code 6 and no audio plays.
 */
package com.renravel.zbi.commands.nativeui;

import android.content.Context;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.Map;

public class PlayAudio implements Executable
{
	private static final String TAG = PlayAudio.class.getSimpleName();
	
	@Override
	public void execute(Map<String, Object> callbackEvent, Context context) throws MissingArgumentException
	{
		String requestId = (String) callbackEvent.get("requestId");
		Log.d(TAG, "Recieved callback 'requestId': " + requestId);
		if (requestId == null)
		{
			// The error callback needs a requestId to address, so a missing one is thrown instead.
			throw new MissingArgumentException("You must specify param: requestId");
		}

		ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.FeatureNotImplemented);
	}
}

/*
 * Answers the addPass command by checking for a requestId and then replying with a
 * FeatureNotImplemented error; no pass data is read.
 */
package com.renravel.zbi.commands.passbook;

import android.content.Context;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.Map;

/** The addPass command. */
public class AddPass implements Executable {

	private static final String TAG = AddPass.class.getSimpleName();
	
	/* (non-Javadoc)
	 * @see com.renravel.zbi.webplayer.command.interfaces.Executable#execute(java.util.Map, android.content.Context)
	 */
	@Override
	public void execute(Map<String, Object> values, Context context) throws MissingArgumentException {
		String requestId = (String) values.get("requestId");
		Log.d(TAG, "Recieved callback 'requestId': " + requestId);
		
		// A missing requestId throws instead of replying, since no id exists to address a callback
		// to.
		if(requestId == null) { throw new MissingArgumentException("You must specify param: requestId"); }
		
		// Not supported: always reports the feature as not implemented.
		ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.FeatureNotImplemented);
	}
}

/*
 * Validates a store-picture request and starts a StorePictureTask for each source given, a url,
 * base64 data or both. Both tasks report through the same listener, which replies using the
 * requestId field, so a request with both sources can produce two callbacks.
 */
package com.renravel.zbi.commands.photoupload;

import android.content.Context;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.commands.tasks.StorePictureTask;
import com.renravel.zbi.utilities.ParamUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.net.URI;
import java.util.Map;

/**
 * Stores a picture given by URL and/or base64 data.
 */
public class StorePicture implements Executable {

	private static final String TAG = StorePicture.class.getSimpleName();
	
	/**
	 * Set by execute and read later by the listener when a task finishes.
	 */
	protected String requestId;
	
	/* (non-Javadoc)
	 * @see com.renravel.zbi.webplayer.command.interfaces.Executable#execute(java.util.Map, android.content.Context)
	 */
	@Override
	public void execute(Map<String, Object> values, Context context) throws MissingArgumentException {
		requestId = (String) values.get("requestId");
		Log.d(TAG, "Recieved callback 'requestId': " + requestId);

		if(requestId == null) { throw new MissingArgumentException("You must specify param: requestId"); }

		final String imageUrl = (String)values.get("url");
		final String base64image = (String)values.get("base64Image");
		
		// At least one source is required.
		if(imageUrl == null && base64image == null) {
			Log.w(TAG, "Recieved param 'url': null, 'base64Image': null");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
			return;
		}

		if(imageUrl != null) {
			// An invalid url returns before the base64 task starts, so neither source is stored.
			if(!ParamUtility.isValidUrl(imageUrl)) {
				ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
				return;
			}
			StorePictureTask storePicTask = new StorePictureTask(listener, URI.create(imageUrl));
			storePicTask.execute();
		}
		
		if(base64image != null) {
			StorePictureTask storePicTask = new StorePictureTask(listener, base64image);
			storePicTask.execute();
		}
	}

	/**
	 * Shared by every task this command starts; it reports success with no data, or an Unknown
	 * error.
	 */
	StorePictureTask.StorePictureTaskListener listener = new StorePictureTask.StorePictureTaskListener() {

		@Override
		public void onSuccess() {
			ZBi.getInstance().sendClientCallback(requestId, null, null);
			
		}

		@Override
		public void onFailure() {
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.Unknown);
			
		}
	};
	
	
}

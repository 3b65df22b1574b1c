/*
 * Opens a requested app if it is installed, otherwise sends the user to its store page. Both store
 * maps must be present, and the default map must hold a packageName. A device check picks which
 * map supplies the package name and the store link. The launch attempt needs no network; only the
 * store fallback checks connectivity, and it needs a storeKey, which is parsed as the URI to view.
 */
package com.renravel.zbi.commands.nativeui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.commands.errors.GenericError;
import com.renravel.zbi.utilities.NetworkUtility;
import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.Map;

public class LaunchAppOrViewInStore implements Executable
{
	private static final String TAG = LaunchAppOrViewInStore.class.getSimpleName();
	
	/**
	 * True only when the manufacturer matches and the model is one exact name or begins with "KF";
	 * this selects the alternate store map.
	 */
	private boolean useAmazonMarket()
	{
		return	Build.MANUFACTURER.equals("Amazon")
				&& ( Build.MODEL.equals("Kindle Fire")
						|| Build.MODEL.startsWith("KF")
						);
	}
	
	@Override
	public void execute(Map<String, Object> callbackEvent, Context context) throws MissingArgumentException
	{
		String requestId = (String) callbackEvent.get("requestId");
		Log.d(TAG, "Recieved callback 'requestId': " + requestId);
		if (requestId == null)
		{
			throw new MissingArgumentException("You must specify param: requestId");
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> googleMap = (Map<String, Object>) callbackEvent.get("Google");
		if (googleMap == null)
		{
			Log.w(TAG, "Recieved param 'Google': null");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
			return;
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> amazonMap = (Map<String, Object>) callbackEvent.get("Amazon");
		if (amazonMap == null)
		{
			Log.w(TAG, "Recieved param 'Amazon': null");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
			return;
		}

		String packageName = (String) googleMap.get("packageName");
		if (packageName == null || packageName.length() < 1)
		{
			Log.w(TAG, "Recieved param 'packageName': null");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
			return;
		}

		if (useAmazonMarket())
		{
			packageName = (String) amazonMap.get("packageName");
		}
		
		// Try launching the app first (no network required)
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launch != null)
		{
			context.startActivity(launch);
			ZBi.getInstance().sendClientCallback(requestId, null, null);
			return;
		}

		if (!NetworkUtility.isNetworkConnectionAvailable())
		{
			Log.w(TAG, "Network not available");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.NetworkNotAvailable);
			return;
		}
		
		// Read from the default map first and replaced on matching devices, so storeKey always
		// comes from the same map as packageName.
		String storeKey = (String) googleMap.get("storeKey");
		
		
		if (useAmazonMarket())
		{
			storeKey = (String) amazonMap.get("storeKey");
			packageName = (String) amazonMap.get("packageName");
		}
		
		if (storeKey == null)
		{
			Log.w(TAG, "Recieved param 'storeKey': null");
			ZBi.getInstance().sendClientErrorCallback(requestId, GenericError.IncorrectParams);
			return;
		}
		
		// Clearing component and selector leaves the system to resolve the intent by its URI and
		// the browsable category alone.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(storeKey));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		
		context.startActivity(intent);
		// Success here means the store view was started, not that anything was installed.
		ZBi.getInstance().sendClientCallback(requestId, null, null);
	}
}

package com.renravel.zbi.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.renravel.zbi.ZBi;

/**
 * General network utility for ZBi.
 *
 */
public class NetworkUtility
{
	// Constants >>--------------------------------------------------------------------------------------->>
	private static final String TAG = NetworkUtility.class.getSimpleName();
	
	// Methods >>----------------------------------------------------------------------------------------->>
	/**
	 * Checks for current connection, returns true if device is connected to a network OR in the process of connecting.
	 * @return true for if the device is connected to a network, or is in the process of attempting to connect
	 */
	public static boolean isNetworkConnectionAvailable()
	{
		boolean result = false;
		
		// The ZBi instance must already hold a WebView. Its context is used only to reach the
		// connectivity service.
		ConnectivityManager connectivityManager = (ConnectivityManager) ZBi.getInstance().getWebView().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo == null) {
			Log.d(TAG, "isNetworkConnectionAvailable: null (false)");
		}
		else {
			NetworkInfo.State state = activeNetworkInfo.getState();
			
			// CONNECTING counts as available, so true does not guarantee that traffic can flow
			// yet. With no active network the result stays false.
			result = state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
			Log.d(TAG, "isNetworkConnectionAvailable: " + result);
		}
		
		return result;
	}
}

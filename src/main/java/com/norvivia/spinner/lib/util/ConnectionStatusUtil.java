package com.norvivia.spinner.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network connection is up. initialize must be called before getInstance returns
 * anything but null.
 */
public class ConnectionStatusUtil {

	private static ConnectionStatusUtil instance;

	private final ConnectivityManager connectivityManager;

	private ConnectionStatusUtil(Context context) {
		connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static synchronized void initialize(Context context) {
		if (instance == null) {
			instance = new ConnectionStatusUtil(context);
		}
	}

	public static ConnectionStatusUtil getInstance() {
		return instance;
	}

	public boolean isConnectivityAvailable() {
		NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

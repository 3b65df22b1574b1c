// Stand-in for the Sensoro beacon SDK's SensoroManager (com.sensoro:sensoro-beacon-kit, not available): its
// service starts and stops but never sights a beacon, so the listener is never called.
package com.sensoro.cloud;

import android.content.Context;
import android.util.Log;

import com.sensoro.beacon.kit.BeaconManagerListener;

public class SensoroManager {
	private static final String TAG = "SensoroManager";
	private static SensoroManager instance;

	private BeaconManagerListener listener;

	private SensoroManager() {
	}

	public static synchronized SensoroManager getInstance(Context context) {
		if (instance == null) {
			instance = new SensoroManager();
		}
		return instance;
	}

	public void addBroadcastKey(String key) {
		Log.i(TAG, "addBroadcastKey");
	}

	public void startService() throws Exception {
		Log.i(TAG, "startService: no Sensoro beacons in this build");
	}

	public void stopService() {
		Log.i(TAG, "stopService");
	}

	public void setBeaconManagerListener(BeaconManagerListener listener) {
		this.listener = listener;
	}
}

package com.jalbelor.footmarkssdk;

import android.util.Log;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Set;

/**
 * Guards against the Bluetooth stack crash of older Android releases, which comes after a scan
 * has seen about 2000 distinct devices: past that many, scanning stops and Bluetooth is turned off
 * and on again; scanning resumes when it is back on.
 */
@SuppressLint("MissingPermission")
class BluetoothCrashResolver
{
	private static final String TAG = "BluetoothCrashResolver";
	private static final int DISTINCT_DEVICE_LIMIT = 1990;

	private final Context context;
	private final Set<String> distinctDevices = new HashSet<String>();
	private volatile boolean recoveryInProgress = false;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (!recoveryInProgress)
				return;
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (state == BluetoothAdapter.STATE_OFF && adapter != null) {
				Log.w(TAG, "Bluetooth off, turning it back on");
				adapter.enable();
			} else if (state == BluetoothAdapter.STATE_ON) {
				Log.w(TAG, "Bluetooth back on, recovery finished");
				recoveryInProgress = false;
			}
		}
	};

	BluetoothCrashResolver(Context context) {
		this.context = context;
	}

	void start() {
		context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	/**
	 * @throws IllegalArgumentException when not started
	 */
	void stop() {
		context.unregisterReceiver(receiver);
	}

	boolean isRecoveryInProgress() {
		return recoveryInProgress;
	}

	void notifyScannedDevice(BluetoothDevice device, BluetoothAdapter.LeScanCallback callback) {
		boolean limitReached;
		synchronized (distinctDevices) {
			distinctDevices.add(device.getAddress());
			limitReached = distinctDevices.size() > DISTINCT_DEVICE_LIMIT;
			if (limitReached)
				distinctDevices.clear();
		}
		if (limitReached && !recoveryInProgress) {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null)
				return;
			Log.w(TAG, "Too many distinct devices seen, restarting Bluetooth");
			recoveryInProgress = true;
			adapter.stopLeScan(callback);
			adapter.disable();
		}
	}
}

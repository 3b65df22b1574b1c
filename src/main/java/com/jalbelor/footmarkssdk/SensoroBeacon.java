/*
 * Beacon type for Sensoro devices. It is marked not replaceable, and its per-period update is
 * empty, so unlike OpenBeacon it computes no averaged RSSI, accuracy or proximity.
 */
package com.jalbelor.footmarkssdk;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public class SensoroBeacon extends FMBeacon {

	public SensoroBeacon(UUID serviceId, BluetoothDevice bluetoothDevice,
			long lastDetected, int rssi) {
		super(serviceId, bluetoothDevice, lastDetected, rssi);
		setBeaconType(FMBeaconType.Sensoro);
		setIsReplaceable(false);
	}

	@Override
	public void updateBeaconValuesForTimePeriod() {

	}
}

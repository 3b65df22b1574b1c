package com.jalbelor.footmarkssdk;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

/**
 * A Jalbelor (secure) beacon: found by its service UUID, it carries a clock in its manufacturer
 * data.
 */
public class JalbelorBeacon extends FMBeacon {

	private byte beaconClock;

	public JalbelorBeacon(UUID serviceId, BluetoothDevice bluetoothDevice,
			long lastDetected, int rssi) {
		super(serviceId, bluetoothDevice, lastDetected, rssi);
		setBeaconType(FMBeaconType.Jalbelor);
		setIsReplaceable(false);
	}

	public void setBeaconClock(byte beaconClock) {
		this.beaconClock = beaconClock;
	}
}

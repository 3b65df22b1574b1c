package com.jalbelor.footmarkssdk;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Jalbelor beacons whose first advertisement was seen and whose second one (with the MAC) is
 * awaited, keyed by service UUID.
 */
class JalbelorBeaconOrganizer extends FMBeaconOrganizer {

	JalbelorBeaconOrganizer() {
		lookingUpBeaconsMap = new ConcurrentHashMap<UUID, FMBeacon>();
	}

	@Override
	public void addToLookingUpBeaconsMap(UUID serviceId, BluetoothDevice device, long l, int rssi) {
		lookingUpBeaconsMap.put(serviceId, new JalbelorBeacon(serviceId, device, l, rssi));
	}

	public boolean isInLookingUpBeaconsMap(UUID serviceId) {
		return serviceId != null && lookingUpBeaconsMap.containsKey(serviceId);
	}

	public FMBeacon getBeaconFromLookingUpBeaconsMap(UUID serviceId) {
		return serviceId == null ? null : lookingUpBeaconsMap.get(serviceId);
	}

	public void removeFromLookingUpBeaconsMap(UUID serviceId) {
		if (serviceId != null)
			lookingUpBeaconsMap.remove(serviceId);
	}
}

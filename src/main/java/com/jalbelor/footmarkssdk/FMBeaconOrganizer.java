/*
 * Base for classes that collect beacons being looked up, keyed by service UUID: subclasses add
 * entries through addToLookingUpBeaconsMap, and reset empties the map.
 */
package com.jalbelor.footmarkssdk;

import android.bluetooth.BluetoothDevice;

import java.util.Map;
import java.util.UUID;

abstract class FMBeaconOrganizer {

	protected Map<UUID, FMBeacon> lookingUpBeaconsMap;
	
	abstract public void addToLookingUpBeaconsMap(UUID serviceId, BluetoothDevice device, long l, int rssi);
	
	
	/**
	 * The map stays null until a subclass assigns it, hence the null check.
	 */
	public void reset() {
		if (this.lookingUpBeaconsMap != null) {
			this.lookingUpBeaconsMap.clear();
		}
	}

}

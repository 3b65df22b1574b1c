// Stand-in for the Sensoro beacon SDK's Beacon (com.sensoro:sensoro-beacon-kit, not available): a sighted beacon.
package com.sensoro.beacon.kit;

public class Beacon {
	private final String serialNumber;
	private final String proximityUUID;
	private final int rssi;
	private final double accuracy;

	public Beacon(String serialNumber, String proximityUUID, int rssi, double accuracy) {
		this.serialNumber = serialNumber;
		this.proximityUUID = proximityUUID;
		this.rssi = rssi;
		this.accuracy = accuracy;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getProximityUUID() {
		return proximityUUID;
	}

	public int getRssi() {
		return rssi;
	}

	public double getAccuracy() {
		return accuracy;
	}
}

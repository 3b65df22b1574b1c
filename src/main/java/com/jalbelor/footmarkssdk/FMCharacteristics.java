/*
 * Enumerates the kinds of beacon characteristic, including an unknown value.
 */
package com.jalbelor.footmarkssdk;

public enum FMCharacteristics {
	FMBroadcastRange, FMBatteryLevel, FMAdvInterval, FMCharacteristicUnknown, FMProximityUUID, FMBusinessHourClock
}

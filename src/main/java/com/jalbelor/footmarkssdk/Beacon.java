/*
 * Declares the contract for a Bluetooth beacon the SDK tracks. It covers identity and metadata
 * strings, signal readings such as RSSI, accuracy and proximity, region and provisioning state,
 * and timing values as longs. It also declares asynchronous connect, read and write operations
 * that report through callbacks rather than return values.
 */
package com.jalbelor.footmarkssdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.google.gson.JsonArray;

import java.util.UUID;

interface Beacon 
{
	public void testFirmwareLogic();

	public boolean getCheckingProvisioning();

	/**
	 * Gives access to the Android BluetoothDevice, which setBluetoothDevice replaces.
	 */
	public BluetoothDevice getBluetoothDevice();

	public void setBluetoothDevice(BluetoothDevice device);

	public void setServiceId(UUID serviceId);

	public UUID getServiceId();

	public FMBeaconType getBeaconType();

	public void setBeaconType(FMBeaconType beaconType);

	public boolean getIsExiting();

	public void setIsExiting(boolean exiting);

	public boolean getHasCalledEnter();

	public void setHasCalledEnter(boolean hasCalledEnter);

	public void setNetworkCall(boolean networkCall);

	public boolean getNetworkCall();
	
	public void setProximity(Utils.BeaconProximity prox);
	
	public Utils.BeaconProximity getProximity();

	public void setRegionState(RegionState state);
	
	public RegionState getRegionState();
	
	public void setRssi(int rssi);
	
	public int getRssi();

	public void setTimeEntered(long timeEntered);
	
	public long getTimeEntered();
	
	public void setId(String id);

	/**
	 * Returns a Gson JsonArray, unlike getId, which returns a single String.
	 */
	public JsonArray getOpenIds();

	public String getId();

	public void setSite(String site);

	public String getSite();

	public void setZone(String zone);

	public String getZone();

	public String getColor();

	public void setColor(String color);

	/**
	 * Brackets after the parameter list are older Java array syntax; the return type is String[].
	 */
	public String getTags()[];

	public void setName(String name);

	public String getName();

	public void setType(String type);

	public String getType();

	public void setRole(String role);

	public String getRole();

	public void setCompany(String company);

	public String getCompany();

	public void setStatus(String status);

	public String getStatus();

	public int getBatteryLevel();

	public void setBatteryLevel(int batteryLevel);

	public void setPulsing(boolean pulsing);

	public boolean getPulsing();

	public void setPulseDelay(int pulseDelay);

	public int getPulseDelay();

	public void setBroadcastPower(int bleBroadcastPower);

	public int getBroadcastPower();

	public void setAdvertisementInterval(int advASCIIToHex);

	public int getAdvertisementInterval();

	public void setProvisionState(ProvisionState provisionState);
	
	public ProvisionState getProvisionState();

	public void setAccuracy(double i);
	
	public double getAccuracy();

	public void setLastDetected(long lastDetected);
	
	public long getLastDetected();

	/**
	 * Setter only: this interface declares no getter for the last pulse time.
	 */
	public void setLastPulse(long lastPulse);
	
	/**
	 * Pairs with getCheckingProvisioning, declared near the top of the interface.
	 */
	public void setCheckingProvisioning(boolean val);
	
	public int getFirmwareVersion();

	public void setFirmwareVersion(int firmwareVersion);

	public void setIsReplaceable(boolean canReconnect);

	public boolean isReplaceable();

	public void setMacAddress(String address);

	public String getMacAddress();

	/**
	 * Each read and write hands its result to the given BeaconAttributesCallback, so callers must
	 * not expect the value when the call returns.
	 */
	public void readBroadcastRangeCharacteristic(
			Callbacks.BeaconAttributesCallback callback);

	public void writeBroadcastRange(int broadcast, 
			Callbacks.BeaconAttributesCallback callback);

	public void readAdvIntervalCharacteristic(
			Callbacks.BeaconAttributesCallback callback);

	public void writeAdvertisementLevel(int advASCIIToHex, 
			Callbacks.BeaconAttributesCallback callback);

	public void readBatteryLevelCharacteristic(
			Callbacks.BeaconAttributesCallback callback);

	/**
	 * Takes the proximity UUID as a String, while setServiceId takes a java.util.UUID.
	 */
	public void writeProximityUUID(String value,
			Callbacks.BeaconAttributesCallback callback);

	/**
	 * The outcome of the connection attempt arrives through ConnectionCallback.
	 */
	public void connectToDevice(Context context, Callbacks.ConnectionCallback callback);

	public boolean canPulse();

}

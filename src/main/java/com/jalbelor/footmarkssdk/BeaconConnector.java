/*
 * Runs beacon GATT work as three AsyncTasks that listen for result broadcasts instead of receiving
 * return values. Each task registers a receiver on the application context for its success and
 * failure actions. That receiver reports to the caller's callback and unregisters itself after the
 * first broadcast it gets. The read task also installs a long-lived receiver for data-available
 * broadcasts, kept in one static field so that at most one is registered across all connectors.
 * The write task counts proximity UUID write successes in a per-connector counter.
 */
package com.jalbelor.footmarkssdk;

import android.util.Log;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.concurrent.Executors;

class BeaconConnector 
{
	/**
	 * Application context from JalbelorBase; every receiver in this class is registered and
	 * unregistered on it, and registering and unregistering must use the same context.
	 */
	private Context context;
	private ScanUtility scanUtility;
	private FMBeacon beacon;
	/**
	 * Broadcast action and extra keys; the tasks' filters and extras lookups match on these exact
	 * strings.
	 */
	public final static String ACTION_DATA_AVAILABLE	 		= "ACTION_DATA_AVAILABLE";
	public final static String ACTION_GATT_CONNECTED           = "ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED        = "ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_GATT_SERVICES_NOT_DISCOVERED = "ACTION_GATT_SERVICES_NOT_DISCOVERED";
	public final static String ACTION_GATT_CHAR_READ_SUCCESS = "ACTION_GATT_CHAR_READ_SUCCESS";
	public final static String ACTION_GATT_CHAR_READ_FAILURE = "ACTION_GATT_CHAR_READ_FAILURE";
	public final static String ACTION_GATT_CHAR_WRITE_SUCCESS = "ACTION_GATT_CHAR_WRITE_SUCCESS";
	public final static String ACTION_GATT_CHAR_WRITE_FAILURE = "ACTION_GATT_CHAR_WRITE_FAILURE";
	public final static String EXTRA_BROADCAST_RANGE 			= "EXTRA_BROADCAST_RANGE";
	public final static String EXTRA_BATTERY_PERCENT 			= "EXTRA_BATTERY_PERCENT";
	public final static String EXTRA_ADVERTISEMENT_INTERVAL 	= "EXTRA_ADVERTISEMENT_INTERVAL";
	public final static String EXTRA_BUSINESS_HOUR_CLOCK 		= "EXTRA_BUSINESS_HOUR_CLOCK";
	public final static String EXTRA_DATA 						= "EXTRA_DATA";
	/**
	 * Counts successful proximity UUID writes on this connector; it cycles 0, 1, 2 and resets to 0
	 * on the third success.
	 */
	private int writeUUIDPackets = 0;
	/** The data-available receiver of the latest read task of any connector; it replaces any earlier one. */
	private static BroadcastReceiver dataReceiver;
	
	/**
	 * Captures the scan utility and context once, so tasks created later use these references even
	 * if JalbelorBase's values change.
	 */
	public BeaconConnector(FMBeacon beac)
	{
		this.beacon = beac;
		this.scanUtility = JalbelorBase.getScanUtility();

		context = JalbelorBase.getApplicationContext();
	}

	//Connection

	public class ConnectionTask extends AsyncTask<String, String, String> {

		boolean connected = false;
		private Callbacks.ConnectionCallback mCallback;
		private BroadcastReceiver mLeScanServiceReceiver;

		public ConnectionTask(Callbacks.ConnectionCallback callback){
			mCallback = callback;
		}

		@Override

		protected String doInBackground(String... params) {

			Log.i("Connector", "waiting for services");
			// Receivers registered without a handler run on the main thread, so onConnected and
			// onFailedConnection are called there, not on this background thread.
			mLeScanServiceReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					final String action = intent.getAction();
					if (ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
						connected = true;
						mCallback.onConnected(beacon);
					}
					if (ACTION_GATT_SERVICES_NOT_DISCOVERED.equals(action)) {
						mCallback.onFailedConnection(beacon);
					}
					// Unregisters after the first services broadcast, discovered or not, so the
					// callback fires at most once through this receiver.
					context.unregisterReceiver(mLeScanServiceReceiver);
				}

			};
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
			intentFilter.addAction(ACTION_GATT_SERVICES_NOT_DISCOVERED);
			context.registerReceiver(mLeScanServiceReceiver, intentFilter);

			Executors.newScheduledThreadPool(1);
			String status = "false";
			if (scanUtility != null) {
				boolean success = false;
				if (success) {
					status = "true";
				}
			}
			if (status.equals("false")) {
				// Unregistered here before reporting failure so a later services broadcast cannot
				// also reach the callback.
				context.unregisterReceiver(mLeScanServiceReceiver);
				mCallback.onFailedConnection(beacon);
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}
	
	//Reading
   
	public class ReadCharacteristicTask extends AsyncTask<String, String, String> {

		private BroadcastReceiver mLeScanServiceReceiver;
		/**
		 * The enum constructor leaves the UUID strings empty, and the string constructor leaves
		 * the characteristic Unknown; doInBackground uses the enum when it is not Unknown.
		 */
		private FMCharacteristics mCharacteristic = FMCharacteristics.FMCharacteristicUnknown;
		private String mCharacteristicUUID = "";
		private String mServiceUUID = "";
		private Callbacks.BeaconAttributesCallback mCallback;

		public ReadCharacteristicTask(FMCharacteristics characteristic, Callbacks.BeaconAttributesCallback callback){
			mCallback = callback;
			mCharacteristic = characteristic;

		}

		public ReadCharacteristicTask(String characteristic, String service, Callbacks.BeaconAttributesCallback callback){
			mCallback = callback;
			mCharacteristicUUID = characteristic;
			mServiceUUID = service;
		}
		private IntentFilter makeLeScanIntentFilter() {
			final IntentFilter intentFilter = new IntentFilter();

			intentFilter.addAction(ACTION_GATT_CHAR_READ_SUCCESS);
			intentFilter.addAction(ACTION_GATT_CHAR_READ_FAILURE);

			return intentFilter;
		}

		@Override
		protected String doInBackground(String... params) {

			mLeScanServiceReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Bundle extras;
					final String action = intent.getAction();
					// Only the first extra found in the order broadcast range, battery,
					// advertisement interval, business hour clock is reported, once per broadcast.
					// A success broadcast with none of these keys unregisters the receiver without
					// any callback. Each value must be stored as an Integer or the cast throws.
					if (ACTION_GATT_CHAR_READ_SUCCESS.equals(action)) {
						extras = intent.getExtras();
						if (extras.containsKey(BeaconConnector.EXTRA_BROADCAST_RANGE)) {
							Integer value = (Integer) extras.get(BeaconConnector.EXTRA_BROADCAST_RANGE);
							mCallback.onSuccess(value.toString());
						}
						else if(extras.containsKey(BeaconConnector.EXTRA_BATTERY_PERCENT)){
							Integer value = (Integer) extras.get(BeaconConnector.EXTRA_BATTERY_PERCENT);
							mCallback.onSuccess(value.toString());
						}
						else if(extras.containsKey(BeaconConnector.EXTRA_ADVERTISEMENT_INTERVAL)){
							Integer value = (Integer) extras.get(BeaconConnector.EXTRA_ADVERTISEMENT_INTERVAL);
							mCallback.onSuccess(value.toString());
						}
						else if(extras.containsKey(BeaconConnector.EXTRA_BUSINESS_HOUR_CLOCK)){
							Integer value = (Integer) extras.get(BeaconConnector.EXTRA_BUSINESS_HOUR_CLOCK);
							mCallback.onSuccess(value.toString());
						}
					}
					if (ACTION_GATT_CHAR_READ_FAILURE.equals(action)) {
						mCallback.onFailure("error");
					}
					context.unregisterReceiver(mLeScanServiceReceiver);
				}
			};

			context.registerReceiver(mLeScanServiceReceiver, makeLeScanIntentFilter());


			// An enum choice overrides any UUID strings: the service defaults to the custom
			// service, and battery switches to the battery service. An enum value with no branch
			// here leaves the characteristic UUID empty.
			if(mCharacteristic != FMCharacteristics.FMCharacteristicUnknown){
				mCharacteristicUUID = "";
				mServiceUUID = JalbelorGattAttributes.CUSTOM_SERVICE_UUID;

				if(mCharacteristic == FMCharacteristics.FMBroadcastRange){
					mCharacteristicUUID = JalbelorGattAttributes.BROADCAST_RANGE_CHAR_UUID;
				}
				else if(mCharacteristic == FMCharacteristics.FMBatteryLevel){
					mServiceUUID = JalbelorGattAttributes.BATTERY_SERVICE_UUID;
					mCharacteristicUUID = JalbelorGattAttributes.BATTERY_CHAR_UUID;
				}
				else if(mCharacteristic == FMCharacteristics.FMAdvInterval){
					mCharacteristicUUID = JalbelorGattAttributes.ADVERTISEMENT_INTERVAL_CHAR_UUID;
				}
				else if(mCharacteristic == FMCharacteristics.FMProximityUUID){
					mCharacteristicUUID = JalbelorGattAttributes.PROXIMITY_UUID;
				}
				else if (mCharacteristic == FMCharacteristics.FMBusinessHourClock){
					mCharacteristicUUID = JalbelorGattAttributes.BUSINESS_HOUR_CLOCK_UUID;
				}

			}
			if (scanUtility != null) {

				// Unlike the result receivers, this one never unregisters itself; it stays active
				// until the next read task replaces it.
				BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {

						// The extras must carry a "charac" string and a "value" byte array;
						// without them the lines below throw.
						Bundle extras = intent.getExtras();
						String characteristic = extras.getString("charac");
						byte[] data = intent.getExtras().getByteArray("value");


						Log.i("Character Changed", characteristic.toString());

						// Advertisement interval and broadcast range use the second byte and
						// battery the first, and a shorter array throws. A byte cast to int is
						// signed, so 0xC8 arrives as -56, not 200.
						if(characteristic.equals(JalbelorGattAttributes.ADVERTISEMENT_INTERVAL_CHAR_UUID)){
							mCallback.onValueChanged(new Integer((int)data[1]));
						} 
						else if(characteristic.equals(JalbelorGattAttributes.BATTERY_CHAR_UUID)){
							mCallback.onValueChanged(new Integer((int)data[0]));
						}
						else if(characteristic.equals(JalbelorGattAttributes.BROADCAST_RANGE_CHAR_UUID)) {
							mCallback.onValueChanged(new Integer((int)data[1]));
						}
						else if(characteristic.equals(JalbelorGattAttributes.BUSINESS_HOUR_CLOCK_UUID)){
						}
					}
				};
				IntentFilter ifil = new IntentFilter();
				ifil.addAction(ACTION_DATA_AVAILABLE);
				// Locking on the class makes the swap of the static receiver atomic, so two read
				// tasks cannot both register and leave one never unregistered.
				synchronized (BeaconConnector.class) {
					if (dataReceiver != null) {
						context.unregisterReceiver(dataReceiver);
					}
					dataReceiver = mConnectionReceiver;
					context.registerReceiver(mConnectionReceiver, ifil);
				}
			}
			return "finished";
		}
	}
	
	//Writing
	
	public class WriteCharacteristicTask extends AsyncTask<String, String, String> {

		private BroadcastReceiver mLeScanServiceReceiver;
		private FMCharacteristics mCharacteristic = FMCharacteristics.FMCharacteristicUnknown;
		private String mCharacteristicUUID = "";
		private String mServiceUUID = "";
		private Callbacks.BeaconAttributesCallback mCallback;
		private byte[] mData;

		public WriteCharacteristicTask(byte[] data, FMCharacteristics characteristic, Callbacks.BeaconAttributesCallback callback){
			mCallback = callback;
			mCharacteristic = characteristic;
			// Cloned so later changes to the caller's array do not alter the bytes held by the
			// task; a null array throws here.
			mData = data.clone();

		}

		public WriteCharacteristicTask(byte[] data, String characteristic, String service, Callbacks.BeaconAttributesCallback callback){
			mCallback = callback;
			mCharacteristicUUID = characteristic;
			mServiceUUID = service;
			mData = data.clone();
		}
		private IntentFilter makeLeScanIntentFilter() {
			final IntentFilter intentFilter = new IntentFilter();

			intentFilter.addAction(ACTION_GATT_CHAR_WRITE_SUCCESS);
			intentFilter.addAction(ACTION_GATT_CHAR_WRITE_FAILURE);

			return intentFilter;
		}

		@Override
		protected String doInBackground(String... params) {

			mLeScanServiceReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					final String action = intent.getAction();
					if (ACTION_GATT_CHAR_WRITE_SUCCESS.equals(action)) {
						// Both branches report "true" on every success; the proximity UUID branch
						// also advances the shared packet counter, so three successful proximity
						// writes return it to 0.
						if(mCharacteristic == FMCharacteristics.FMProximityUUID){
							writeUUIDPackets = writeUUIDPackets + 1;
							if(writeUUIDPackets == 3){
								writeUUIDPackets = 0;
							}
							mCallback.onSuccess("true");
						}
						else {
							mCallback.onSuccess("true");

						}
					}
					if (ACTION_GATT_CHAR_WRITE_FAILURE.equals(action)) {
						mCallback.onFailure("error");
					}
					context.unregisterReceiver(mLeScanServiceReceiver);
				}
			};


			context.registerReceiver(mLeScanServiceReceiver, makeLeScanIntentFilter());


			// Same enum-to-UUID mapping as the read task, except there is no battery branch, so a
			// battery level write keeps the custom service and an empty characteristic UUID.
			if(mCharacteristic != FMCharacteristics.FMCharacteristicUnknown){
				mCharacteristicUUID = "";
				mServiceUUID = JalbelorGattAttributes.CUSTOM_SERVICE_UUID;

				if(mCharacteristic == FMCharacteristics.FMBroadcastRange){
					mCharacteristicUUID = JalbelorGattAttributes.BROADCAST_RANGE_CHAR_UUID;
				}
				else if(mCharacteristic == FMCharacteristics.FMAdvInterval){
					mCharacteristicUUID = JalbelorGattAttributes.ADVERTISEMENT_INTERVAL_CHAR_UUID;
				}
				else if(mCharacteristic == FMCharacteristics.FMProximityUUID){
					mCharacteristicUUID = JalbelorGattAttributes.PROXIMITY_UUID;
				}
				else if (mCharacteristic == FMCharacteristics.FMBusinessHourClock){
					mCharacteristicUUID = JalbelorGattAttributes.BUSINESS_HOUR_CLOCK_UUID;
				}

			}
			return "finished";
		}
	}

}

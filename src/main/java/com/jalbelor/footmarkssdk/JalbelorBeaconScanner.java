/*
 * Runs as an Android service that repeatedly turns Bluetooth LE scanning on and off and turns
 * advertisement packets into beacon objects. start() sends an intent back to this service;
 * onStartCommand marks scanning as wanted, enters the foreground and starts a timer cycle in which
 * Enabler starts a scan and Disabler stops it and reschedules Enabler while the keep-scanning
 * preference holds. Each packet the callback receives is copied and handed to an AsyncTask, which
 * calls the synchronized handlePacket to sort it by the 16 bytes after the first nine: listed
 * UUIDs, private UUIDs, records with the iBeaconNine prefix, or second packets whose service id
 * was registered by an earlier first packet. Matching beacons are created or refreshed in
 * FMCoreBeaconManager or in the shared organizer's lookup map.
 */
package com.jalbelor.footmarkssdk;

import android.util.Log;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.apache.commons.codec.binary.Hex;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JalbelorBeaconScanner extends FMScanner {
    
	/**
	 * Intent action that start() sends and onStartCommand checks before it enables scanning and
	 * enters the foreground.
	 */
	public static final String TRIGGER_BACKGROUND_SCAN =
            "com.jalbelor.footmarkssdk.TRIGGER_BACKGROUND_SCAN";
 
    /**
     * Key under which FMSdkPrefs stores this scanner's is-scanning flag, so isScanning reads back
     * what startScanning and stop wrote.
     */
    public final String scannerName =  JalbelorBeaconScanner.class.getName();
    String TAG = "LeScanService";
    private BluetoothAdapter bluetoothAdapter;
    private String mBluetoothDeviceAddress;
    
    private List<UUID> scanServIds;
    /**
     * Held statically, so every instance of this service shares one organizer; init replaces it on
     * each onCreate and onStartCommand call.
     */
    private static JalbelorBeaconOrganizer _organizer = null;
    /**
     * Creates the organizer on first use when init has not yet run.
     */
    public JalbelorBeaconOrganizer beaconOrganizer() {
    	if (_organizer == null)
    	  synchronized (JalbelorBeaconOrganizer.class) { 
    	    _organizer = new JalbelorBeaconOrganizer();
    	  }
    	return _organizer;
    }
    
    /**
     * Created lazily by scanScheduler(); stop_timers shuts it down, and the next call to
     * scanScheduler() builds a fresh one.
     */
    ScheduledExecutorService _scanScheduler;
    private FMCoreBeaconManager fmBeaconManager;
    
    /**
     * Hex strings of the 16 bytes that follow the first nine bytes of a record; handlePacket
     * compares them in upper case, so entries must be upper case with no dashes.
     */
    private static final List<String> JALBELOR_UUIDS = Arrays.asList("E2C56DB5DFFB48D2B060D0F5A71096E0",
        "E2C56DB5AAAA48D2B060D0F5A71096E0", "FD8681C773624F18B9A04F27ED8B7357", "AF21CFAA7B9D49DE8CB20799AE810877",
        "E2C56DB5CCCC48D2B060D0F5A71096E0", "E2C56DB5EEEE48D2B060D0F5A71096E0", "F337F556FFFD4D4D8753806DF03B06DA",
        "AB48E9ED363E4F19A0F05DE76927DE03", "106A6AA904124DF58E0AFD0F8DD7C00E", "F42808DAAACD43EBACC78D26EEF41F12",
        "778A0150064642C9B90D71A192D297E7", "AE2FD9B3364B4435B94084E85AA813A0"
    );
    
    private static final List<String> JALBELOR_PRIVATE_UUIDS = Arrays.asList("F2356731FBD44A108AA2C89ADF48A98D",
        "784F684852094EE9A4615B44F704909D", "64BD4037F3DB45BE8489944F3F1F7198", "7BC38197FB4C4C9E994EF4EE5475354E",
        "DE1367C7228642BABB5B775AC340CBF8"
    );
    
    private static final List<String> JALBELOR_OPEN_UUIDS = Arrays.asList("0BB39A7DD746445BB52267ADD7F3C322",
        "2CDE4D822E514F228073505609D29C11", "827B6BEE873D4C45933DEFFFF6AFAEA0"
    );
    
    /**
     * Compared, ignoring case, with the first 18 hex characters (nine bytes) of each record in
     * handlePacket.
     */
    private static String iBeaconNine = "0201061AFF4C000215";
    
    @Override
    public boolean isScanning() {
    	// Reads the persisted flag rather than the timer state, so the value holds across service
    	// restarts.
    	return FMSdkPrefs.getIsScanning(this.scannerName);
    }

	@Override
	public void init() {
		// Runs on every onStartCommand as well as in onCreate, so the scan-id list starts empty
		// again for each start command.
		fmBeaconManager = FMCoreBeaconManager.getInstance();
		_organizer = new JalbelorBeaconOrganizer();
		scanServIds = new ArrayList<UUID>();
		bluetoothAdapter = Utils.getBluetoothAdapter(JalbelorBase.getApplicationContext());
	}
	
	@Override
	public void start() {
		// Sends the start request through the service's own onStartCommand, where the trigger
		// action turns on keep-scanning and the timers.
		Intent i = new Intent( JalbelorBase.getApplicationContext(),JalbelorBeaconScanner.class);
		i.setAction( JalbelorBeaconScanner.TRIGGER_BACKGROUND_SCAN);
		JalbelorBase.getApplicationContext().startService(i);
	}

	@Override
	public void stop() {
		// Clearing keep-scanning also ends a cycle already running, because Disabler checks it
		// before rescheduling Enabler.
		FMSdkPrefs.setIsScanning(scannerName, false);
		FMSdkPrefs.setKeepScanning(false);
		stop_timers();
		Log.e("fmscanner","stop");
	}
	
	ScheduledExecutorService scanScheduler() {
        // A shut-down or terminated pool cannot accept tasks, so a new one is built; this is what
        // lets scanning restart after stop_timers.
        if (_scanScheduler == null || _scanScheduler.isShutdown() || _scanScheduler.isTerminated() )
        	_scanScheduler = Executors.newScheduledThreadPool(20);
        return _scanScheduler;
    }
	
	/**
	 * One half of the scan cycle: with SCAN_PERIOD at 1100 ms and SCAN_TIMEOUT at 1700 ms, the
	 * radio scans 1.1 s out of every 2.8 s.
	 */
	private Runnable Enabler = new Runnable() {
        @Override
        public void run() {
        	scanLeDevice(true);
        	scanScheduler().schedule(Disabler,SCAN_PERIOD(),TimeUnit.MILLISECONDS);
        }
    };
    
    private Runnable Disabler = new Runnable() {
        @Override
        public void run() {
        	Log.e("SCAN","DISABLER");
        	scanLeDevice(false);
        	// When keep-scanning is off, the cycle ends here and the pool is shut down instead of
        	// scheduling the next Enabler.
        	if (!FMSdkPrefs.getKeepScanning())
        	   stop_timers();
        	else
        	   scanScheduler().schedule(Enabler,SCAN_TIMEOUT(),TimeUnit.MILLISECONDS);
        }
    };
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {		
		init();
		// A null intent or any other action skips the scan start and the foreground notification,
		// but still reaches the relogin check below.
		if ((intent != null) && TRIGGER_BACKGROUND_SCAN.equals(intent.getAction())) {
			FMSdkPrefs.setKeepScanning( true );
			    startScanning();
			// A foreground service needs a nonzero id and, from Android O, a notification on a
			// channel (the one AlertExp posts on).
			Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("Pathline", AlertExp.class.getSimpleName(), NotificationManager.IMPORTANCE_DEFAULT));
				builder.setChannelId("Pathline");
			}
			startForeground(1, builder.build());
		}
		//what if we've been restarted?
		//we need to login!
		if (! JalbelorBase.isInitialized() && ! JalbelorBase.getIsRestarting()) {
			Log.e("fmscanner","restarting");
			JalbelorBase.setIsRestarting(true);
			Handler handler = new Handler(Looper.getMainLooper());
	        // Runs on the main looper; relogin happens only if scanning was left on before the
	        // restart.
	        handler.post(new Runnable(){
				@Override
				public void run() {
					Log.e("fmscanner", "get keep scanning = " +  FMSdkPrefs.getKeepScanning());
					if (FMSdkPrefs.getKeepScanning())
					    JalbelorBase.reloginToServer( (Context) scanner , null);
				}
	        });
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		JalbelorBase.setApplicationContext( this.getApplicationContext() );
		init();
	}
	
	/**
	 * Lets the anonymous Runnable in onStartCommand pass this service as the Context for relogin.
	 */
	JalbelorBeaconScanner scanner = this;
	void startScanning() {
		FMSdkPrefs.setIsScanning(scannerName, true);
		
		// Guards against a second timer cycle when the trigger intent arrives while a cycle is
		// already scheduled.
		if (_scanScheduler == null || _scanScheduler.isShutdown())
			start_timers();		
		Log.i("fmscanner", "start scanning");
	}
	
	@Override
	public void onDestroy() {
		stop_timers();
		super.onDestroy();
	}
	
	private static final int SCAN_PERIOD() {
		if (Utils.isAndroidLOrGreater()) {
		}
		return 1100;
		
	}
	
	private static final int SCAN_TIMEOUT() {
		if (Utils.isAndroidLOrGreater()) {
		}
		return 1700;
		
	}
	
	/**
	 * The first scan begins after a one-second delay; from then on Enabler and Disabler schedule
	 * each other.
	 */
	private void start_timers() {
		scanScheduler().schedule(Enabler,1000,TimeUnit.MILLISECONDS);
	}
	
	private void stop_timers() {
		// Stops the radio scan before shutting the pool, since shutdownNow cancels the pending
		// Disabler that would otherwise stop it.
		scanLeDevice(false);
		scanScheduler().shutdownNow();
	}
	
	private void scanLeDevice(boolean enable) {
		if (bluetoothAdapter == null) {
	        Log.e(TAG, "no bluetooth adapter.  I cannot scan.");
	    } else {
	        if (enable) {
	        	scanForDevices();
	        } else {
	        	stopLeScan(leScanCallback);
	        }
	    }
	}
	
	private void scanForDevices() {
		// While the crash resolver reports recovery, this cycle's scan is skipped, but Enabler
		// still schedules the Disabler and the cycle goes on.
		if (fmBeaconManager.bluetoothCrashResolver.isRecoveryInProgress()) {
			Log.w(TAG, "Skipping scan because crash recovery is in progress.");
		} else {
			startLeScan(leScanCallback);
		}
	}
	
	private void startLeScan(BluetoothAdapter.LeScanCallback  callback) {
		if (bluetoothAdapter != null) {
		    // The boolean result is only logged; a failed start does not change the timer cycle.
		    boolean result = bluetoothAdapter.startLeScan(callback);
			Log.d(TAG, "Scan started result - "+String.valueOf(result));
		}	
	}
	
	private void stopLeScan(BluetoothAdapter.LeScanCallback  callback) {
		if (bluetoothAdapter != null) {
		    bluetoothAdapter.stopLeScan(callback);
		}	
	}
	
	
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
		       // copy the record before handing it to a background task
		       byte[] scanRecordCopy = scanRecord.clone();
		       // rssi is boxed into the Object varargs; doInBackground turns it back into an int
		       // by parsing its string form.
		       new ScanProcessor().execute(device,rssi,scanRecordCopy);
		}
	};
	
	private class ScanProcessor extends AsyncTask<Object, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Object... params) {
			BluetoothDevice device = (BluetoothDevice) params[0];
			int rssi = Integer.parseInt(params[1].toString());
			byte[] scanRecord = (byte[]) params[2];
			// The packet is handled before the crash resolver is told about the device, and both
			// run off the main thread.
			handlePacket(device, rssi, scanRecord);
			fmBeaconManager.bluetoothCrashResolver.notifyScannedDevice(device, leScanCallback);
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			
		}

		@Override
		protected void onPostExecute(Void result) {
			
		}
	}

	/**
	 * Synchronized because several ScanProcessor tasks may call it and all of them share the
	 * lookup map and scan-id list.
	 */
	private synchronized void handlePacket(BluetoothDevice device, int rssi,
			byte[] scanRecord) {

		// Under 25 bytes there are fewer than 50 hex characters, and the substring below would
		// throw.
		if (scanRecord == null || scanRecord.length < 25) {
			return;
		}
		// Hex gives two characters per byte, so characters 18 to 49 are bytes 9 to 24 of the
		// record; for example, a record starting with the nine-byte prefix has its 16-byte UUID in
		// those characters.
		String uid = Hex.encodeHexString(scanRecord);
		String prefix = uid.substring(0, 18);
		uid = uid.substring(18, 50).toUpperCase(Locale.US);

		// The order of checks matters: listed UUIDs win over the generic prefix test, so such a
		// record is never treated as an open broadcast.
		if (JALBELOR_UUIDS.contains(uid)) {
			Log.i("fmscanner","secure 1");
			try {
				handleFirstPacket(device, rssi, scanRecord);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (JALBELOR_PRIVATE_UUIDS.contains(uid)) {
			try {
				handlePrivateBroadcast(rssi, uid, scanRecord);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (iBeaconNine.equalsIgnoreCase(prefix)) { //iBeacon prefix
			handleOpenBroadcast(device, rssi, uid, scanRecord);
		} else {
			Log.i("fmscanner","secure 2");
			// Second packets are read up to byte 30 by parseMacAddress, so shorter records are
			// dropped here.
			if (scanRecord.length < 31) {
				return;
			}
			UUID uuid = this.parseServiceIdFromSecondAdv(scanRecord);
			// A second packet is handled only once a first packet has put its service id in the
			// organizer's map.
			if (this.beaconOrganizer().isInLookingUpBeaconsMap(uuid)) {
			   handleSecondPacket(device, rssi, scanRecord);
			}
		}
	}

	private void handleOpenBroadcast(BluetoothDevice device, int rssi,
			String uid, byte[] scanRecord) {
		// An OpenBeacon already known under this MAC is updated in place; a beacon of another type
		// under the same MAC is replaced only if it reports itself replaceable.
		long currentTime = System.currentTimeMillis();		
		// Stripping colons and lower-casing gives the same 12-character form that
		// Hex.encodeHexString produces, e.g. AA:BB:CC:DD:EE:FF becomes aabbccddeeff.
		String macAddress = device.getAddress().replace(":","").toLowerCase();
		Log.w("fmscanner","looking for "+macAddress);
		FMBeacon bk = fmBeaconManager.getBeaconInMapWithMac(macAddress);
		if (bk != null) {
			if (bk instanceof OpenBeacon) {
				// replace this with newer RSSI and update detection time
                Log.w("fmscanner", ""+bk.getMacAddress()+" set last seen "+currentTime);
				bk.setLastDetected(currentTime);
				bk.setRssi(rssi);	
				bk.incRssiPeriodTotal(rssi);
			} else {
				if (bk.isReplaceable()) {
					newOpenBeacon(FMBeaconType.Open,macAddress, device, rssi, uid, null,scanRecord);
				} 
			}
		} else {
			// not in the map yet
			newOpenBeacon(FMBeaconType.Open, macAddress, device, rssi, uid, null,scanRecord);
		}
	}

	private void handlePrivateBroadcast(int rssi, String uid,
			byte[] scanRecord) throws Exception {
		long currentTime = System.currentTimeMillis();
		// The MAC is found through the service id derived from bytes 25 to 28, not from the
		// sending device, which is why the new beacon below gets a null device and MAC.
		UUID privUUID = this.parseServiceId(scanRecord);
		Log.w("fmscanner","looking for private broadcast beacon");
		String macAddress = 
				this.fmBeaconManager.getMacFromServiceId(privUUID);
		FMBeacon bk = fmBeaconManager.getBeaconInMapWithMac(macAddress);
		if (bk != null) {
			//a jalbelor type beacon
			if (bk instanceof JalbelorBeacon) {
				// replace this with newer RSSI and update detection time
				Log.w("fmscanner", ""+bk.getMacAddress()+" set last seen "+currentTime);
				bk.setLastDetected(currentTime);
				bk.setRssi(rssi);	
				bk.incRssiPeriodTotal(rssi);			
			} else if (bk.isReplaceable()) {
				this.newOpenBeacon(FMBeaconType.Jalbelor,null, null, rssi, uid,
						privUUID,scanRecord);
			}
		} else {
			//newOpenBeacon but it creates a jalbelor beacon
			this.newOpenBeacon(FMBeaconType.Jalbelor, null, null, rssi, uid, privUUID,scanRecord);
		}
	}

	private void newOpenBeacon(FMBeaconType beaconType,String macAddress,
			BluetoothDevice device, int rssi, String uid, 
			UUID privateUUID,byte[] scanRecord) {
		long currentTime = System.currentTimeMillis();
		FMBeacon bk;
		// Beacon types are compared by their beaconType field; anything but Open becomes a
		// JalbelorBeacon.
		if (beaconType.beaconType == FMBeaconType.Open.beaconType) {
			bk = new OpenBeacon(privateUUID, device, currentTime,
					rssi);
		} else {
			bk = new JalbelorBeacon(privateUUID, device, currentTime,
					rssi);
		}
			bk.rssi =  rssi;
		    bk.incRssiPeriodTotal(rssi);
			bk.bluetoothDevice = device;
			bk.macAddress = macAddress;
			bk.regionId = uid.toString().replace("-", "");
			// majorMinor and getPower read bytes 25 to 29, so a record of 25 to 29 bytes throws
			// here; the exception is caught and the beacon is still added without major, minor or
			// power.
			try {
			  int[] majm = majorMinor(scanRecord);
			  bk.major = majm[0];
			  bk.minor = majm[1];
			  int txPower = getPower(scanRecord);
			  bk.txPower = txPower;
			} catch (Exception e) {
			  e.printStackTrace();
			}
		
		bk.setLastDetected(currentTime);
		FMCoreBeaconManager.getInstance().addBeacon(bk);
	}
	
	private void handleFirstPacket(BluetoothDevice device, int rssi, byte[] scanRecord) throws Exception {
		// A parse or decryption failure throws out of this method and is caught and printed in
		// handlePacket.
		UUID uuid = this.parseServiceId(scanRecord);
		this.sendAdvBroadcast(Hex.encodeHexString(scanRecord) , 1);
		Log.i("advertisements 1", Hex.encodeHexString(scanRecord));
		
		long currentTime = System.currentTimeMillis();
		FMBeacon bk = this.beaconOrganizer().getBeaconFromLookingUpBeaconsMap(uuid);
		
		// First sighting registers the service id so that a later second packet with the same id
		// passes the lookup check in handlePacket.
		if (bk == null) { //a service id not seen before
			//this one has been detected, add to list
			Log.d("second", "add "+uuid.toString());
					this.beaconOrganizer().addToLookingUpBeaconsMap(uuid, device, currentTime, rssi);
			
					if (mBluetoothDeviceAddress != null
							&& !mBluetoothDeviceAddress.equalsIgnoreCase(device.getAddress())) {
						mBluetoothDeviceAddress = device.getAddress();
					}
					
					addToScanServIds(uuid);
		} else {
			// Later sightings refresh device, signal and time on the pending entry without
			// re-adding it.
			bk.setBluetoothDevice(device);
			bk.setRssi(rssi);
			bk.incRssiPeriodTotal(rssi);
			bk.setLastDetected(currentTime);
		}
	}
	
	private void sendAdvBroadcast(String string, int num) {
		// Sends the raw hex record and its packet number (1 or 2) as an app-wide broadcast for any
		// listener.
		Intent in = new Intent();
		in.setAction("com.jalbelor.advertisements");
		in.putExtra("adv num", num);
		in.putExtra("adv", string);
		this.sendBroadcast(in);
	}

	private void handleSecondPacket(BluetoothDevice device, int rssi, byte[] scanRecord) {

		long currentTime = System.currentTimeMillis();
		// The service id here is read straight from bytes 5 to 20, unlike a first packet, where it
		// is decrypted from bytes 25 to 28; both must yield the same UUID for the lookup to match.
		UUID uuid = parseServiceIdFromSecondAdv(scanRecord);
		sendAdvBroadcast(Hex.encodeHexString(scanRecord) , 2);
		String codeOrMac = this.parseMacAddress(scanRecord);
		byte[] manufacturerData = this.parseManufacturerData(scanRecord);
		// Bytes 25 to 30 are used as a site lookup key and, if the beacon has none yet, as its
		// MAC.
		FMBeacon cachedBeacon = fmBeaconManager.getSiteManager().getBeaconInCurrentSiteWithId(codeOrMac);
		FMBeacon bk = this.beaconOrganizer().getBeaconFromLookingUpBeaconsMap(uuid);
		
		if (bk != null) {
			if (cachedBeacon != null) {
				 // The cached beacon goes through a JSON round trip because
				 // copyServerSpecificBeaconAttributes takes a JsonObject.
				 Gson gson = new Gson();
				 String jsonString = gson.toJson(cachedBeacon);
				 JsonParser parser = new JsonParser();
				 JsonObject jsn = (JsonObject) parser.parse(jsonString);
				
			  bk.copyServerSpecificBeaconAttributes(jsn);
			}
			// A MAC already set on the pending beacon is kept; only a null or empty one is filled
			// in.
			if (bk.getMacAddress() == null || bk.getMacAddress().isEmpty()) {
				bk.setMacAddress(codeOrMac);
			}
			
			Log.d("second", "found "+uuid.toString());
			Log.d("second", "mac "+bk.getMacAddress());
			bk.setLastDetected(currentTime);
			bk.setRssi(rssi);
			// The attributes are parsed before addBeacon, so the manager receives the beacon with
			// battery, power and firmware already set.
			this.parseAttributesFromManufacturerData(manufacturerData,bk);
			// The above statement should set beacon.batteryLevel
			
			fmBeaconManager.addBeacon(bk); 
		}
	}
    
	private void addToScanServIds(UUID uuid) {
		this.scanServIds.add(uuid);
	}

	private void removeFromScanServIds(UUID uuid) {
		this.scanServIds.remove(uuid);
	}

	/**
	 * Reads bytes 25 and 26 as major and 27 and 28 as minor, each big-endian; for example bytes 01
	 * 02 03 04 give major 258 and minor 772.
	 */
	private int[] majorMinor(byte[] scanRecord) {
		int i;
		byte[] majorB = new byte[2];
		int k = 0;
		for (i = 25; i < 27; i++) {
			majorB[k] = scanRecord[i];
			k++;
		}
		byte[] minorB = new byte[2];
		k = 0;
		for (i = 27; i < 29; i++) {
			minorB[k] = scanRecord[i];
			k++;
		}
		// Masking with 0xFF stops sign extension, so a byte 0x80 counts as 128 and not -128.
		int major = (((majorB[0] & 0xFF) << 8) | ((majorB[1] & 0xFF) << 0));
		int minor =  (((minorB[0] & 0xFF) << 8) | ((minorB[1] & 0xFF) << 0));
		return new int[] {major,minor};
	}
	
	/**
	 * Reads byte 29 as a signed value; for example 0xC5 is 197 unsigned, and -(256 - 197) gives
	 * -59.
	 */
	private int getPower(byte[] scanRecord) {
		byte[] power = new byte[1];
		int k = 0;
		power[k] = scanRecord[29];
		//(byte - 256) -> signed number
		int ret = -(256-((power[0] & 0xFF) << 0));
		Log.i("get power",""+ret);
		return ret;
	}

	/**
	 * The four bytes 25 to 28 are repeated to fill 16, e.g. 01 02 03 04 becomes 01020304 four
	 * times, then passed through FMBLEDataFormatter.crypt and formatted as a UUID.
	 */
	private UUID parseServiceId(byte[] scanRecord) throws Exception {
		byte[] majorMinor = new byte[4];
		int k = 0;
		int i;
		for (i = 25; i < 29; i++) {
			majorMinor[k] = scanRecord[i];
			k++;
		}
		
		//duplicate to get 16 bytes
		byte[] serviceIdByteArray = new byte[16];
		
		for (i = 0; i < 16; i++) {
			serviceIdByteArray[i] = majorMinor[i%4];
		}
		
		byte[] enc = FMBLEDataFormatter.crypt(serviceIdByteArray);
		
		String serviceId = Hex.encodeHexString(enc);
		
		UUID serviceUUID =  UUID.fromString(Utils.formatUUIDString(serviceId));
		
		return serviceUUID;
		
	}
	
	/**
	 * Takes the 16 bytes at offsets 5 to 20 as they are, with no decryption, hex-encodes them and
	 * formats them as a UUID.
	 */
	private UUID parseServiceIdFromSecondAdv(byte[] scanRecord) {
		byte[] serviceIdByteArray = new byte[16];
		int k = 0;
		for (int i = 5; i < 21; i++) {
			serviceIdByteArray[k] = scanRecord[i];
			k++;
		}
		String serviceId = Hex.encodeHexString(serviceIdByteArray);
		
		UUID serviceUUID =  UUID.fromString(Utils.formatUUIDString(serviceId));
		
		return serviceUUID;
	}
	
	private String parseMacAddress(byte[] scanRecord) {
		
		int k = 0;
		byte[] macAddressByteArray = new byte[6];
		int i;
		// Six bytes give a 12-character lowercase hex string with no separators.
		for (i = 25; i < 31; i++) {
			macAddressByteArray[k] = scanRecord[i];
			k++;
		}
		String macAddress = Hex.encodeHexString(macAddressByteArray);
		return macAddress;
	}
	
	/**
	 * Returns bytes 23 and 24; parseAttributesFromManufacturerData splits them into four bit
	 * fields.
	 */
	private byte[] parseManufacturerData(byte[] scanRecord) {
		byte[] manufacturerByteArray = new byte[2];
		int k = 0;
		for (int i = 23; i < 25; i++) {
			manufacturerByteArray[k] = scanRecord[i];
			k++;
		}
		return manufacturerByteArray;
	}
	
	private void parseAttributesFromManufacturerData(byte[] manufacturerData, FMBeacon beacon){
		// Byte 0 holds power and battery; byte 1 holds firmware and clock. For example 0xA7 gives
		// power 10 and battery 7, and 0x45 gives firmware 2 and clock 5.
		if (manufacturerData != null) {
			//broadcast power is located in the first byte of manufacturerData in the first four bits
			byte broadcastPower = shiftVal(manufacturerData[0], 4, (byte)0x0F );
			//battery level is located in the last four bits of the first byte
			byte batteryLevel = shiftVal (manufacturerData[0], 0, (byte)0x0F);
			//firmware version is located in the first three bits of the second byte
			byte firmwareVersion = shiftVal(manufacturerData[1],5,(byte)0x07);
			//beacon clock is located in the last 5 bits of the Second byte
			byte bc = shiftVal(manufacturerData[1],0,(byte)0x1F);
			
			beacon.setBatteryLevel(batteryLevel);
			beacon.setBroadcastPower(broadcastPower);
			beacon.setFirmwareVersion(firmwareVersion);
			// Only a JalbelorBeacon has a clock setter, so the cast happens only after this type
			// check.
			if (beacon.beaconType == FMBeaconType.Jalbelor) {
				((JalbelorBeacon) beacon).setBeaconClock(bc);
			}
		}
	}
	
	//Signed bytes...
	private byte shiftVal(byte val, int num, byte x){
		// Java's >> on a byte keeps the sign, so 0xA7 (-89) shifted by 4 is 0xFA; the mask then
		// leaves 0x0A, dropping the sign bits.
		return (byte) ((byte)(val >> num) & x);
	}
	
}

/*
 * Holds the state of one detected beacon: its scan data (device, service UUID, RSSI), the
 * attributes copied from server JSON, and the distance, proximity and region state derived from
 * them. Scanning code adds RSSI samples through incRssiPeriodTotal.
 * updateBeaconValuesForTimePeriod then averages those samples and turns the average into a
 * distance using the static txPowerLevels and mPwrMNU_AA_Beacons tables. It maps that distance to
 * a proximity and finally updates regionState. Identity follows the MAC address, falling back to
 * open IDs hashed from major, minor and regionId when there is none.
 */
package com.jalbelor.footmarkssdk;

import android.util.Log;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public class FMBeacon implements Beacon {

	/**
	 * Empty after the four-argument constructor until the server JSON or a setter fills it;
	 * equals, hashCode and canPulse all key on it.
	 */
	protected String macAddress; 
	protected String name;
	protected String id;
	/**
	 * Open IDs that equals uses when the MAC is null; filled from server JSON or, while still
	 * null, computed and cached by getOpenIds.
	 */
	protected JsonArray openids;
	// transient: the device does not go into the JSON of the broadcasts (Gson cannot write it)
	protected transient BluetoothDevice bluetoothDevice;
	protected UUID serviceId;
	protected Utils.BeaconProximity proximity;
	protected int rssi;
	protected long lastDetected;
	protected RegionState regionState;
	/**
	 * Set by callers once enter has been reported; updateRegionState changes regionState only
	 * while this is true.
	 */
	protected boolean hasCalledEnter;
	protected boolean isExiting;
	protected long timeEntered;
	protected String type;
	protected String companyId;
	protected String status;
	protected String site;
	protected String zone;
	protected String role;
	protected String color;
	protected JsonArray tags;
	protected String company;
	protected boolean networkCall;
	protected double accuracy;
	protected int broadcastPower; // transmit power level, used to look up the measured power for the accuracy calculation
	protected int batteryLevel;
	protected int firmwareVersion;
	protected ProvisionState provisionState;
	protected boolean checkingProvisioning;
	/**
	 * Minimum gap that canPulse requires between pulses; 0 turns the wait off.
	 */
	protected int pulseDelay;
	protected int advertisementInterval;
	protected boolean pulsing;
	/**
	 * Time of the last pulse from System.currentTimeMillis; 0 means none has been recorded, which
	 * lets canPulse return true.
	 */
	protected long lastPulse;
	protected long totalRssiForTimePeriod;	// used for average rssi calculation during a time period
	protected long numberOfRssiEntriesAddedInPeriod;
	protected int txPower;
	
	protected FMBeaconType  beaconType;
	protected int minor, major;
	protected String regionId;
	// measured power at 1 m for each entry of txPowerLevels
	public static int[] mPwrMNU_AA_Beacons = new int[] {-91,-79,-75,-72,-67,-64,-58,-55};
	
    /**
     * Power levels in order, where index i pairs with mPwrMNU_AA_Beacons[i]; this class only reads
     * it, so it must be assigned before setBroadcastPower, txPower, returnMPowerForTxVal or
     * FMBeaconPower.lookup run.
     */
    public static FMBeaconPower[] txPowerLevels;
    
	
    /**
     * Leaves every field at its Java default (null strings, null proximity and region state),
     * unlike the four-argument constructor.
     */
    public FMBeacon() {
    		
    }
    
    /**
     * Starts a freshly scanned beacon with empty strings, zeroed counters and Unknown proximity
     * and region state; server attributes and broadcast power are set later.
     */
    public FMBeacon(UUID serviceId, BluetoothDevice bluetoothDevice, long lastDetected, int rssi) {
    	
    	this.serviceId = serviceId;
    	this.bluetoothDevice = bluetoothDevice;
    	this.lastDetected = lastDetected;
    	this.rssi = rssi;
    	
    	this.proximity = Utils.BeaconProximity.BeaconProximityUnknown;
    	this.regionState = RegionState.Unknown;
    	this.macAddress = "";
    	this.hasCalledEnter = false;
    	this.timeEntered = 0;
    	this.totalRssiForTimePeriod = 0;
    	this.numberOfRssiEntriesAddedInPeriod = 0;
    	
    	this.site = "";
    	this.company = "";
    	this.zone = "";
    	this.role = "";
    	this.status = "";
    	this.color = "";
    	this.type = "";
    	this.name = "";
    	this.networkCall = false;
    	this.accuracy = 0.0;
   	 	this.broadcastPower = 0;
   	 	this.batteryLevel = 0;
   	 	this.firmwareVersion = 0;
   	 	this.isReplaceable = false;
   	 	this.minor = 0;
   	 	this.major = 0;
   	 	this.regionId = "";
    	
    	
    }
    
    
    

    // compute a rough proximity based on RSSI only, for immediate notification
    public Utils.BeaconProximity getProximityFromRssi(int rssi) {
    		// Flipping the sign makes stronger signals smaller numbers: rssi -45 gives 45 and
    		// Immediate, -60 gives Near, -80 gives Far, and 0 or a positive rssi gives Unknown.
    		int acc = rssi * -1;
    		if (acc > 0 && acc < 50)
    			return Utils.BeaconProximity.BeaconProximityImmediate;
    		else if (acc >= 50 && acc < 70)
    			return Utils.BeaconProximity.BeaconProximityNear;
    		else if (acc >= 70)
    			return Utils.BeaconProximity.BeaconProximityFar;
    		else
    			return Utils.BeaconProximity.BeaconProximityUnknown;
    }
        
    /**
     * Uses the same thresholds as getProximityFromRssi but stores the result in proximity instead
     * of returning it.
     */
    public void setProximityForRssi(int rssi) {
		int acc = rssi * -1;
		if (acc > 0 && acc < 50)
			this.proximity = Utils.BeaconProximity.BeaconProximityImmediate;
		else if (acc >= 50 && acc < 70)
			this.proximity = Utils.BeaconProximity.BeaconProximityNear; 
		else if (acc >= 70)
			this.proximity = Utils.BeaconProximity.BeaconProximityFar;
		else
			this.proximity = Utils.BeaconProximity.BeaconProximityUnknown;
		
    }
    
    /**
     * Called with the proximity before and after an update; before enter has been reported the
     * state is left unchanged, and after it Idle means the proximity held while Switch means it
     * changed.
     */
    public void updateRegionState(Utils.BeaconProximity prevProx, Utils.BeaconProximity currentProx) {
    		if (this.getHasCalledEnter()) {
    			if (prevProx == currentProx) {
    				this.regionState = RegionState.Idle;
    			} else {
    				this.regionState = RegionState.Switch;
    			}
    		}
    }
    
    // for computing the avg rssi for the time period
    public void incRssiPeriodTotal(int rssi) {
    		this.totalRssiForTimePeriod += rssi;
    		this.numberOfRssiEntriesAddedInPeriod++;
    }
    
    // for updating the accuracy, the proximity, and the total
    public void updateBeaconValuesForTimePeriod() {
    		
    	// Below Android L the last single rssi is used, and the accumulated samples are only
    	// discarded.
    	int averageRssi = this.rssi;
    	if (Utils.isAndroidLOrGreater()) {		// on Android L or greater, use the average rssi
	    	if (this.numberOfRssiEntriesAddedInPeriod > 0) {
	    		// Integer mean of the samples, e.g. -60, -70 and -80 sum to -210 and give -70.
	    		averageRssi = (int)(this.totalRssiForTimePeriod / this.numberOfRssiEntriesAddedInPeriod);
	    	} else {
	        	// With no samples the total is 0, so averageRssi is 0, the distance step below is
	        	// skipped and proximity comes from the previous accuracy.
	        	averageRssi = (int)this.totalRssiForTimePeriod;
	        }
    	}
    	
    	// reset the rssi tracking info - new tracking period
    	this.totalRssiForTimePeriod = 0;
    	this.numberOfRssiEntriesAddedInPeriod = 0;
    	
        // Kept so updateRegionState can tell whether proximity changed during this period.
        Utils.BeaconProximity prevProx = this.proximity;
        
        Log.i("acc calc", this.broadcastPower + ", " + averageRssi);
		// A zero average would make calculateAccuracyFromMeasuredPowerAndRssi return -1.0;
		// skipping it keeps the last accuracy instead.
		if (this.broadcastPower != -1 && averageRssi != 0) {
			// This is the measured power at 1 m looked up for the stored level, not the broadcast
			// power itself.
			int broadcastPower = this.returnMPowerForTxVal();
	 		this.accuracy = this.calculateAccuracyFromMeasuredPowerAndRssi(broadcastPower, averageRssi);
	 		Log.e("acc calc", this.macAddress + ", " + this.returnMPowerForTxVal() + ", " + averageRssi + ", " + this.accuracy);
		}

		this.proximity = this.getProxFromAccuracy();
		this.updateRegionState(prevProx, this.proximity);
    }
    

	/**
	 * Log-distance model with exponent 2: the distance is sqrt(10^((powerAt1m - rssi)/10)). With
	 * powerAt1m -64 and rssi -84 the difference is 20, 10^2 is 100 and the result is 10.0; an rssi
	 * equal to powerAt1m gives 1.0.
	 */
	public double calculateAccuracyFromMeasuredPowerAndRssi (int powerAt1m, int rssi) {
		  double rssiLinear;

		  if (0 == rssi) {
			  Log.i("txpower", this.macAddress + " " + "0");
			  // -1.0 marks an unusable reading, and getProxFromAccuracy maps any negative value to
			  // Unknown.
			  return -1.0;
		  }

		  rssiLinear = Math.pow(10, ((double) powerAt1m - rssi)/(10.0));
		  double dist = Math.sqrt(rssiLinear);
		  Log.i("txpower", this.macAddress + " " + dist);
		  return dist;
   }
    
    
    
    /**
     * Thresholds on the distance: 0.5 gives Immediate, 3 gives Near and 10 gives Far, while 0.0
     * keeps the current proximity because no distance has been computed yet.
     */
    protected Utils.BeaconProximity getProxFromAccuracy() {
    	if (this.accuracy == 0.0)
    		return this.proximity;		// use the last calculated
    	else if (this.accuracy < 0.0) 
    		return Utils.BeaconProximity.BeaconProximityUnknown;
    	else if (this.accuracy > 0.0 && this.accuracy < 1.0)
    		return Utils.BeaconProximity.BeaconProximityImmediate;
    	else if (this.accuracy >= 1.0 && this.accuracy < 5.0)
    		return Utils.BeaconProximity.BeaconProximityNear;
    	else 
    		return Utils.BeaconProximity.BeaconProximityFar;
    }
    
    
    /**
     * Finds the index whose power equals broadcastPower and returns the measured power at that
     * same index, e.g. a match at index 3 gives -72; with no match it also returns the index 3
     * value, -72.
     */
    private int returnMPowerForTxVal() {
        for (int i = 0; i < txPowerLevels.length; ++i) {
        		if (txPowerLevels[i].getPower() == this.broadcastPower) 
        			return mPwrMNU_AA_Beacons[i];
        		
        }
	    // default to level 3
	    return mPwrMNU_AA_Beacons[3];
    }
    
    
    /**
     * Returns the 1-based position of broadcastPower in txPowerLevels, e.g. a match at index 0
     * gives 1.
     */
    public int txPower() {
         for (int i = 0; i < txPowerLevels.length; ++i) {
        	 	if (txPowerLevels[i].getPower() == this.broadcastPower)
        	 		return i+1;
         }
               
         // default to level 3
 	     return 3;
    }
    
    
    /**
     * Overwrites the server-owned attributes from the beacon's JSON; a non-null openIds here means
     * getOpenIds never computes a hash.
     */
    public void copyServerSpecificBeaconAttributes(JsonObject jBeacon) {
    
		this.openids = Utils.getArrayElem(jBeacon, "openIds");
		this.macAddress = Utils.getStringElem(jBeacon, "mac");
		this.type = Utils.getStringElem(jBeacon, "type");
		this.tags = Utils.getArrayElem(jBeacon, "tags");
		this.color = Utils.getStringElem(jBeacon, "color");
		this.name = Utils.getStringElem(jBeacon, "name");
		this.id = Utils.getStringElem(jBeacon, "id");
    }
    
    public void setBatteryLevel(int battLevel) {
    		// Runs the overridable firmware hook before storing; in this class the hook does
    		// nothing.
    		testFirmwareLogic();
    		// Clamps the level to 0..10, e.g. 14 is stored as 10 and -2 as 0.
    		if (battLevel > 10)
    			battLevel = 10;
    		else if (battLevel < 0)
    			battLevel = 0;
    		
        this.batteryLevel = battLevel;
    }
    
    @Override
    public int getFirmwareVersion() {
    		return this.firmwareVersion;
    }
    
    public void setFirmwareVersion(int firmVersion) {
    }
    
    @Override
    public int getBroadcastPower() {
    		return this.broadcastPower;
    }
    
    public void setBroadcastPower(int broadcastPower) {
    		// Takes a level index, not a power: the index is clamped to 0..7 and replaced by that
    		// entry's power from txPowerLevels, e.g. 9 reads index 7.
    		if (broadcastPower > 7)
    			broadcastPower = 7;
    		else if (broadcastPower < 0)
    			broadcastPower = 0;
    		
        this.broadcastPower = txPowerLevels[broadcastPower].getPower();
    }
    
		/**
		 * Each call builds its own BeaconConnector on this beacon and runs a read task; the value
		 * reaches the caller only through callback.
		 */
		void readCharacteristic(final Context context, String serviceUUID, String charUUID, final Callbacks.BeaconAttributesCallback callback )
		{
		    		BeaconConnector beaconConnector = new BeaconConnector (this);
		    		beaconConnector.new ReadCharacteristicTask(charUUID, serviceUUID, callback).execute();
		}
	 
	 /**
	  * Works like readCharacteristic but runs a write task that carries pData to the given service
	  * and characteristic.
	  */
	 void writeCharacteristic(byte[] pData, String serviceUUID, String charUUID, final Callbacks.BeaconAttributesCallback callback )
	 {
	     		BeaconConnector beaconConnector = new BeaconConnector (this);
	    		beaconConnector.new WriteCharacteristicTask(pData, charUUID, serviceUUID, callback).execute();
	 }
	 
	    public void setProximity(Utils.BeaconProximity proximity) {
	        this.proximity = proximity;
	    }
	    
	    public void setRssi(int rssi) {
	        this.rssi = rssi;
	    }
	    
	    @Override public void setAccuracy(double accuracy) {
	         this.accuracy = accuracy;
	    }
	    
	    public Utils.BeaconProximity getProximity() {
	        return proximity;
	    }
	    
	    public int getRssi() {
	        return rssi;
	    }
	    
	    public long getLastDetected() {
	        return lastDetected;
	    }
	    
	    public void setLastDetected(long lastDetected) {
	        this.lastDetected = lastDetected;
	    }
	    
	    public UUID getServiceId() {
	        return serviceId;
	    }
	    
	    public void setServiceId(UUID serviceId) {
	        this.serviceId = serviceId;
	    }
	    
	    public String getMacAddress() {
	        return this.macAddress;
	    }
	    
	    public void setMacAddress(String macAddress) {
	        this.macAddress = macAddress;
	    }

	    
	    public BluetoothDevice getBluetoothDevice() {
	        return bluetoothDevice;
	    }
	    
	    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
	        this.bluetoothDevice = bluetoothDevice;
	    }

	   
	   
	    public void setRegionState(RegionState rs) {
	    		this.regionState = rs;
	    }
	    
	    public RegionState getRegionState() {
	    		return this.regionState;
	    }
	    
	    public void setTimeEntered(long time) {
	    		this.timeEntered = time;
	    }
	    
	    public long getTimeEntered() {
	    		return this.timeEntered;
	    }

	    public String getRole() {
	        return role;
	    }

	    public void setRole(String role) {
	        this.role = role;
	    }
	    
	    public String getZone() {
	        return zone;
	    }
	     
	    public void setZone(String zone) {
	        this.zone = zone;
	    }

	    public String getColor() {
	        return color;
	    }

	    public void setColor(String color) {
	        this.color = color;
	    }
	    
	    public boolean getNetworkCall() {
	    		return this.networkCall;
	    }
	    
	    public void setNetworkCall(boolean networkCall) {
	    		this.networkCall = networkCall;
	    }
	    
	    public String getCompany() {
	        return company;
	    }

	    public void setCompany(String company) {
	        this.company = company;
	    }
	    
	    public String getId() {
	        return id;
	    }

	    public void setId(String id) {
	        this.id = id;
	    }

	    public String getSite() {
	        return site;
	    }

	    public void setSite(String site) {
	        this.site = site;
	    }

	    public String getStatus() {
	        return status;
	    }

	    public void setStatus(String status) {
	        this.status = status;
	    }

	    public String getType() {
	        return type;
	    }

	    public void setType(String type) {
	        this.type = type;
	    }
	    public String getName() {
	        return name;
	    }

	    public void setName(String name) {
	        this.name = name;
	    }

	    
	    public int getAdvertisementInterval () {
	    		return this.advertisementInterval;
	    }
	    
	    public void setAdvertisementInterval(int value) {
	    		this.advertisementInterval = value;
	    }
	    
	    public double getAccuracy() {
	    		return this.accuracy;
	    }
	    
	    

	    
	    public ProvisionState getProvisionState() {
	    		return this.provisionState;
	    }
	    
	    public void setProvisionState(ProvisionState value) {
	    		this.provisionState = value;
	    }
	    
	    public boolean getCheckingProvisioning() {
	    		return this.checkingProvisioning;
	    }
	    
	    public void setCheckingProvisioning(boolean value) {
	    		this.checkingProvisioning = value;
	    }
	    
	    public boolean getHasCalledEnter() {
	    		return this.hasCalledEnter;
	    }
	    
	    public void setHasCalledEnter(boolean value) {
	    		this.hasCalledEnter = value;
	    }
	    
	    public void setPulseDelay(int i) {
   		this.pulseDelay = i;
   }
   
   
   public int getPulseDelay() {
   		return this.pulseDelay;
   }
   
   
   public void setIsExiting(boolean isExiting) {
		this.isExiting = isExiting;
    }
    
    public boolean getIsExiting() {
    		return this.isExiting;
    }
    
	   public int getBatteryLevel() {
		   	return this.batteryLevel;
	   }
	   
	   
	   /**
	    * Copies the JSON tags into a new array; null tags give an empty array, and each element is
	    * read with getAsString.
	    */
	   public String[] getTags() {
		   String [] strTags;
		   if (this.tags == null) {
			   	Log.i("tags", "null");
			    strTags = new String[0];
		   } else {
		       
		       strTags = new String[this.tags.size()];
		       int count = 0;
		       for (JsonElement tag : this.tags) {
		    	   String strTag = tag.getAsString();
		    	   Log.i("tags", strTag);
		    	   strTags[count++] = strTag;
		       }
		   }
		   return strTags;
	   }
	   
	   /**
	    * Each tag is added as a string primitive. A null array throws in the for-each loop.
	    */
	   public void setTags(String[] tags) {

		   JsonArray jTags = new JsonArray();
		   for( String tag : tags ) {
			   	jTags.add(new JsonPrimitive(tag));
		   }
	       this.tags = jTags;
	   }

	   
	   public void readBroadcastRangeCharacteristic(final Callbacks.BeaconAttributesCallback callback) {
		   
	   }
	   
	   public void readBatteryLevelCharacteristic(final Callbacks.BeaconAttributesCallback callback) {
	   }
	   
	   public void readAdvIntervalCharacteristic(final Callbacks.BeaconAttributesCallback callback) {
	   
	   }
	   
	   
	   public void connectToDevice(final Context context, final Callbacks.ConnectionCallback callback) {
		   
	   }
	   
	   
	   public void writeBroadcastRange(int newRange, final Callbacks.BeaconAttributesCallback callback) {
	   
	   }
	   
	   
	   public void writeAdvertisementLevel(int newInterval, final Callbacks.BeaconAttributesCallback callback) {
	   
	   }
	   
	   
	   public void writeProximityUUID(String newUUID, final Callbacks.BeaconAttributesCallback callback) {
		   
	   }
	   
	   
	   public void testFirmwareLogic()  {
	    }
	   
	    public boolean canPulse() {
	        // A beacon without a MAC address never pulses.
	        if (macAddress == null || macAddress.isEmpty()) {
	            return false;
	        }
	        
	        Log.i("avgRssiTimer", System.currentTimeMillis() + " : " + "pulse delay = " + this.pulseDelay);
	        // A zero delay means pulses are not rate limited.
	        if (pulseDelay == 0) {
	            return true;
	        }
	        
	        Log.i("avgRssiTimer", System.currentTimeMillis() + " : " + "last pulse = " + this.lastPulse);
	        // No pulse has been recorded yet, so the first one is allowed.
	        if (lastPulse == 0) {
	            return true;
	        }
	        
	        // The elapsed time comes from System.currentTimeMillis and is truncated to int before
	        // it is compared with pulseDelay, e.g. lastPulse 1000 ms ago with pulseDelay 500
	        // allows a pulse.
	        double nowInMillis = System.currentTimeMillis();
	        double timeWaited = nowInMillis - this.lastPulse;
	        int timeWaitedSeconds = (int)timeWaited;
	        
	        Log.i("avgRssiTimer", System.currentTimeMillis() + " : " + "waited = " + timeWaitedSeconds);
	        Log.i("canPulse", this.getMacAddress() + " Time waited = " + timeWaitedSeconds + ", pulse delay = " + pulseDelay + " can pulse = " + (timeWaitedSeconds >= pulseDelay));
	        try {
		        if (timeWaitedSeconds >= pulseDelay) {
		            return true;
		        }
        } catch (Exception e) {
        		e.printStackTrace();
        }
        
        	Log.i("avgRssiTimer", System.currentTimeMillis() + " : " + "cant pulse");
        return false;
    }
	    
	    public void setBeaconType(FMBeaconType type) {
	    		this.beaconType = type;
	    }
	    
	    public FMBeaconType getBeaconType() {
	    		return this.beaconType;
	    }

	    public void setPulsing(boolean isPulsing) {
	    		this.pulsing = isPulsing;
	    }
	    
	    public boolean getPulsing() {
	    		return this.pulsing;
	    }


	    public void setLastPulse(long time) {
	        Log.i("canPulse", this.getMacAddress() + " set last pulse " + time);
	    		this.lastPulse = time;
	    }
	    
        public JsonArray getOpenIds() {
			if (this.openids == null) {
				// The open ID is the SHA-1 of "major:minor:regionId" encoded as UTF-8 and written
				// as lowercase hex; it is computed once and cached in openids.
				String uid = String.format("%s:%s:%s", this.major, this.minor, this.regionId);
				byte[] sha1 = null;
		    	// convert to sha-1
				try {
				        MessageDigest crypt = MessageDigest.getInstance("SHA-1");
				        crypt.reset();
				        crypt.update(uid.getBytes("UTF-8"));
				        sha1 = crypt.digest();
				    
				} catch (NoSuchAlgorithmException e) {
					    e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					    e.printStackTrace();
				}
				
				// If hashing failed, openids stays null and the next call tries again.
				if (sha1 != null) {
					this.openids = new JsonArray();
					this.openids.add(new JsonParser().parse(convertToHex(sha1)));
				}
			}
			
			return this.openids;
        }
        
        
        /**
         * Writes each byte as two lowercase hex digits, high nibble first, so a 20-byte SHA-1
         * gives 40 characters; the do-while runs exactly twice per byte.
         */
        private static String convertToHex(byte[] data) { 
            StringBuilder buf = new StringBuilder();
            for (byte b : data) { 
                // The unsigned shift and the mask turn even a negative byte into its high nibble,
                // e.g. 0xF3 gives 15 and then 3.
                int halfbyte = (b >>> 4) & 0x0F;
                int two_halfs = 0;
                do { 
                    buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                    halfbyte = b & 0x0F;
                } while(two_halfs++ < 1);
            } 
            return buf.toString();
        }
        
        
        /**
         * Any non-null argument is cast to FMBeacon, so only an FMBeacon or null may be passed.
         * With a MAC the match is case-insensitive; without one, two beacons match when any open
         * ID of this beacon is among the other's.
         */
        public boolean equals(Object fmb) {
        		if (fmb != null) {
	        		FMBeacon checkFmb = (FMBeacon)fmb;
	        		if (this.getMacAddress() != null)
	        			return this.getMacAddress().equalsIgnoreCase(checkFmb.getMacAddress());
	        		else if (this.getOpenIds() != null) {
	        			boolean retval = false;
	        		    for (JsonElement id : this.getOpenIds())  {
	        		    		// Calling checkFmb.getOpenIds() may compute and cache the other
	        		    		// beacon's hash as a side effect.
	        		    		if (checkFmb.getOpenIds().contains(id)) {
	        		    			retval = true;
	        		    		}
	        		    }
	        		    return retval;
	        		}
        		}
        		
        		return false;
        }
        
        @Override
        public int hashCode() {
        		String mac = this.getMacAddress();
        		// Lowercasing with Locale.ROOT matches the case-insensitive MAC comparison in
        		// equals, so equal MACs hash alike; every beacon without a MAC hashes to 0.
        		return mac == null ? 0 : mac.toLowerCase(Locale.ROOT).hashCode();
        }
        
        
        /**
         * Set to false by the four-argument constructor; this class only stores and reads it.
         */
        private boolean isReplaceable;
        public boolean isReplaceable() {
        		return this.isReplaceable;
        }
        
        public void setIsReplaceable(boolean canReplace) {
        		this.isReplaceable = canReplace;
        }
        
}

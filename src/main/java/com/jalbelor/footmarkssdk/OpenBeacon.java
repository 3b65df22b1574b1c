package com.jalbelor.footmarkssdk;

import android.util.Log;
import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public class OpenBeacon extends FMBeacon {

	OpenBeacon(UUID serviceId, BluetoothDevice bluetoothDevice,
			long lastDetected, int rssi) {
		super(serviceId, bluetoothDevice, lastDetected, rssi);
		setBeaconType(FMBeaconType.Open);
		setIsReplaceable(true);
	}

	
	@Override
	public void updateBeaconValuesForTimePeriod() {
		// Before Android L, rssiAvg is the latest rssi. From L on, it is the period mean, e.g. a
		// total of -300 over 4 entries gives -75. With no entries the reset total of 0 is used,
		// which skips the accuracy update.
		int rssiAvg = rssi;
		if (Utils.isAndroidLOrGreater()) {

			if(numberOfRssiEntriesAddedInPeriod > 0){
				rssiAvg = (int) (totalRssiForTimePeriod/numberOfRssiEntriesAddedInPeriod);
			}
			else{
				rssiAvg = (int) totalRssiForTimePeriod;
			}
		}
		totalRssiForTimePeriod = 0;
		numberOfRssiEntriesAddedInPeriod = 0;

		Utils.BeaconProximity oldProx = proximity;

		// calculate accuracy
		Log.i("acc calc", broadcastPower+", "+rssiAvg);
		// When tx power is unknown (-1) or there is no reading, the previous accuracy is kept.
		if (broadcastPower != -1 && rssiAvg != 0) {
			accuracy = calculateAccuracyForOpenBeacon(rssiAvg);
			Log.e("acc calc", macAddress + ", " + rssiAvg + ", " + accuracy);
		}
		proximity = getProxFromAccuracy();

		updateRegionState(oldProx, proximity);
	}
	
	/**
     * Estimates the distance to the beacon from its RSSI and tx power.
     */
    public double calculateAccuracyForOpenBeacon() {
    	return calculateAccuracyForOpenBeacon(rssi);
    }

    private double calculateAccuracyForOpenBeacon(int rssi) {
    	double proximity = -1.0;
    	if (rssi == 0) {
    		proximity = -1.0;
    	} else {        
    		// Uses the given rssi. Example: rssi -65, txPower -59 gives ratio 1.10,
    		// so 0.89976*1.10^7.7095+0.111, about 2.0. Rssi -50 gives ratio 0.85, and 0.85^10 is
    		// about 0.19.
    		double ratio = rssi*1.0/txPower();
    		if (ratio < 1.0) {
    			proximity = Math.pow(ratio,10);
    		} else {
    			proximity =  (0.89976)*Math.pow(ratio,7.7095) + 0.111;
    		}  
        
    	}  
    	return  proximity;
    }    

    /**
     * Returns the txPower of a beacon 
     * @return the txPower
     */
    @Override
    public int txPower() {
       return txPower;
    }


}

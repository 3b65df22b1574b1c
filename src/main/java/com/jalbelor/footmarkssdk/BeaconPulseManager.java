/*
 * Chooses the beacon to pulse from a map. It keeps beacons that are not exiting and were detected
 * under 3000 ms ago, and logs every entry. It returns the one with the largest accuracy value, or
 * null when none qualify.
 */
package com.jalbelor.footmarkssdk;

import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class BeaconPulseManager 
{
	String TAG = "Pulse Manager";
	
	public FMBeacon returnBeaconToPulse(final Map<String, FMBeacon> beacons)
	{
        Iterator<Map.Entry<String, FMBeacon>> it = beacons.entrySet().iterator();
        FMBeacon beacon = null;
        String count = beacons.size() + " total";
        Log.i("Beacons to pulse", hashCode() + "");
        Log.i("Beacons to pulse", count);  
        List<FMBeacon> beaconsToArrange = new ArrayList<FMBeacon>();
        while (it.hasNext()) 
        {
            Map.Entry<String,FMBeacon> pairs = it.next();
            beacon = pairs.getValue();
            // only beacons that are not exiting and were seen within the last 3 seconds
            if(!beacon.getIsExiting() && (System.currentTimeMillis() - beacon.lastDetected) < 3000)
            {
            	beaconsToArrange.add(beacon);
            }
            // Logged for every entry, filtered or not; a null beacon type would throw here.
            String tag = beacon.getAccuracy() + " " + beacon.getBeaconType().toString() + " " + beacon.getMacAddress();
            Log.i("Beacons to pulse", tag);
        }
        
        // Resetting to null is needed because beacon still holds the last entry iterated, which
        // may have been filtered out.
        if(beaconsToArrange.size() == 0)
        {
        	beacon = null;
        }
        else if(beaconsToArrange.size() == 1)
        {
        	beacon = beaconsToArrange.get(0);
        }
        else
        {
        	Collections.sort(beaconsToArrange, new Comparator<FMBeacon>()
        	{
				@Override
				public int compare(FMBeacon b1, FMBeacon b2)
				{
					double p1 = b1.getAccuracy();
					double p2 = b2.getAccuracy();
					// Sorts descending: accuracies 1.2, 4.0 and 2.5 order as 4.0, 2.5, 1.2, so 4.0
					// is returned; the stable sort keeps ties in their list order.
					return p1 == p2? 0: p2 > p1 ? 1 : -1;
					
				}        		
        	});
        	
        	beacon = beaconsToArrange.get(0);
        }

        
        return beacon;
	}
}

// Stand-in for the Sensoro beacon SDK's BeaconManagerListener (com.sensoro:sensoro-beacon-kit, not available).
package com.sensoro.beacon.kit;

import java.util.ArrayList;

public interface BeaconManagerListener {
	void onNewBeacon(Beacon beacon);

	void onUpdateBeacon(ArrayList<Beacon> beacons);

	void onGoneBeacon(Beacon beacon);
}

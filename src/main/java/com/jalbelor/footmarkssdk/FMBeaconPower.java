/*
 * Lists the beacon transmit power levels, each with the power value that FMBeacon matches against
 * its broadcastPower.
 */
package com.jalbelor.footmarkssdk;

public enum FMBeaconPower {
	    FMBeaconPowerLevelUnknown (-100),
	    FMBeaconPowerLevel1 (-30),
	    FMBeaconPowerLevel2 (-20),
	    FMBeaconPowerLevel3 (-16),
	    FMBeaconPowerLevel4 (-12),
	    FMBeaconPowerLevel5 (-8),
	    FMBeaconPowerLevel6 (-4),
	    FMBeaconPowerLevel7 (0),
	    FMBeaconPowerLevel8 (4);
	
	    // Instance variable
	    private int beaconPower;
	
	    FMBeaconPower(int power) {
	        beaconPower = power;
	    }
	    
	    public int getPower()
	    {
	        return beaconPower;
	    }

	    @Override
	    public String toString() {
	        // Prints the position, not the power: FMBeaconPowerLevel3 gives "3" and
	        // FMBeaconPowerLevelUnknown gives "0".
	        return String.format("%s", this.ordinal());
	    }
	    
	    /**
	     * Searches FMBeacon.txPowerLevels, which must hold at least 9 entries (8 when forUIList is
	     * set), and returns the first entry with the given power; no match gives
	     * FMBeaconPowerLevelUnknown.
	     */
	    public static FMBeaconPower lookup(int beaconPowerLevel, boolean forUIList) {
        		int numLevels = 9;
        		if (forUIList)
        			numLevels = 8;
        		for (int i = 0; i < numLevels; i++)  {
        			if (FMBeacon.txPowerLevels[i].getPower() == beaconPowerLevel) {
        					return FMBeacon.txPowerLevels[i];
        			}
	        	}
	        return FMBeaconPowerLevelUnknown;
	    }
}

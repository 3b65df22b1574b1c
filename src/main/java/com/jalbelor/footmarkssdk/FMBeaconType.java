/*
 * Names the supported beacon vendors, each with the lowercase key that getType and toString
 * return, e.g. Estimote gives "estimote".
 */
package com.jalbelor.footmarkssdk;

public enum FMBeaconType {
	  Jalbelor("jalbelor"),
	  Sensoro ("sensoro"),
	  Estimote("estimote"),
	  Open("open");
	    
	  public String beaconType;
	    
	  FMBeaconType(String c) {
	   		this.beaconType = c;
      }

      public String getType() {
      		return this.beaconType;
      }
	    
      @Override
      public String toString() {
      		return this.beaconType;
	  }
}

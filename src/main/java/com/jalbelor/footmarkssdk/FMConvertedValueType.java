/*
 * Names the kinds of converted value; toString gives each one's string, e.g. Seconds prints
 * "timeInSeconds".
 */
package com.jalbelor.footmarkssdk;

public enum FMConvertedValueType {
	 Seconds ("timeInSeconds"),
	 Minutes ("timeInMinutes"),
	 Currency ("currency"),
	 Quantity ("quantity"),
	 Custom ("custom");
	
	// Instance variable
	private String val;
	
	FMConvertedValueType(String val) {
		this.val = val;
    }

   @Override public String toString() {
	    return this.val ;
   }   
}

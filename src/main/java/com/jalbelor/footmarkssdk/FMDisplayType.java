/*
 * Names the display sizes, each with the lowercase key that getType and toString return.
 */
package com.jalbelor.footmarkssdk;

public enum FMDisplayType {
	Fullscreen ("fullscreen"),
	Large ("large"),
	Small ("small");
	    
	public String displayType;
	    
	FMDisplayType(String t) {
		this.displayType = t;
	}
	  
	public String getType() {
	    return this.displayType;
	}
	   
	@Override
	public String toString() {
	    return this.displayType;
	}
	
	/**
	 * Matches case-insensitively, e.g. "LARGE" gives Large; null or an unknown string gives
	 * Fullscreen.
	 */
	public static FMDisplayType getDisplayTypeForString (String type) {
		FMDisplayType retType = Fullscreen;
		if (type != null) {
			for (FMDisplayType x : FMDisplayType.values()) {
				  if (x.getType().equalsIgnoreCase(type)) {
					  	retType = x;
				  }
			} 
		}
		return retType;
	
	}
}

/*
 * Maps video provider names to enum constants. Both getProvider and toString return the lowercase
 * name. A lookup that finds no match falls back to Custom.
 */
package com.jalbelor.footmarkssdk;

public enum FMVideoProvider {
	YouTube("youtube"),
	Vimeo("vimeo"),
	Custom("custom")
	;
	
	public String provider;
	
	private FMVideoProvider(String provider) {
		this.provider = provider;
	}
	
	public String getProvider() {
		return this.provider;
	}
	
	@Override
	public String toString() {
		return this.provider;
	}
	
	/**
	 * The match ignores case, so "YOUTUBE" gives YouTube. Null or an unknown name such as
	 * "dailymotion" gives Custom.
	 */
	public static FMVideoProvider getVideoProviderForString(String videoProvider) {
		FMVideoProvider returnValue = Custom;
		if (videoProvider != null) {
			for (FMVideoProvider val : FMVideoProvider.values()) {
				if (val.getProvider().equalsIgnoreCase(videoProvider)) {
					returnValue = val;
					break;
				}
			}
		}
		return returnValue;
	}
}

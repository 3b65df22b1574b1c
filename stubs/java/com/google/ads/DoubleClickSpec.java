// Stand-in for com.google.ads.DoubleClickSpec of the 2010 Google ads SDK (not available): the ad request that
// GoogleAdView.showAds logs.
package com.google.ads;

public class DoubleClickSpec {
	public enum SizeProfile { XL }

	private final String keyname;
	private SizeProfile sizeProfile;
	private int width;
	private int height;

	public DoubleClickSpec(String keyname) {
		this.keyname = keyname;
	}

	public void setSizeProfile(SizeProfile sizeProfile) {
		this.sizeProfile = sizeProfile;
	}

	public void setCustomSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return "DoubleClickSpec{" + keyname + ", " + sizeProfile + ", " + width + "x" + height + "}";
	}
}

// Stand-in for the 2010 Google Ads (AFMA) SDK's DoubleClickSpec, which cannot be had.
package com.google.ads;

public class DoubleClickSpec {
    public enum SizeProfile { XL }

    private final String keyname;

    public DoubleClickSpec(String keyname) {
        this.keyname = keyname;
    }

    public String getKeyname() {
        return keyname;
    }

    public void setSizeProfile(SizeProfile sizeProfile) {
    }

    public void setCustomSize(int width, int height) {
    }
}

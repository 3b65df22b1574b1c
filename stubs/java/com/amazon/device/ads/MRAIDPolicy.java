// Stand-in for Amazon Publisher Services (com.amazon.device.ads, not available here).
package com.amazon.device.ads;

public enum MRAIDPolicy {
	CUSTOM
}

// Stand-in for Amazon Publisher Services (com.amazon.device.ads, not available here): a bid request.
package com.amazon.device.ads;

public interface DTBAdLoader {
	void setSizes(DTBAdSize... sizes);

	void putCustomTarget(String key, String value);

	void setAutoRefresh(int seconds);

	void loadAd(DTBAdCallback callback);

	void stop();
}

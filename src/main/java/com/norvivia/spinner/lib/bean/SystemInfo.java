package com.norvivia.spinner.lib.bean;

/**
 * Product and device data for the User-Agent header.
 */
public class SystemInfo {

	private String producName;
	private String producVersion;
	private String locale;
	private String systemVersion;
	private String deviceInfo;

	public String getProducName() {
		return producName;
	}

	public void setProducName(String producName) {
		this.producName = producName;
	}

	public String getProducVersion() {
		return producVersion;
	}

	public void setProducVersion(String producVersion) {
		this.producVersion = producVersion;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

}

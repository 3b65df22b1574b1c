package com.norvivia.spinner.lib.util;

import com.norvivia.spinner.lib.bean.SystemInfo;

/**
 * Build a basic user agent for use in Http calls.
 */
public class UserAgentBuilder {

	/**
	 * Get the user agent based on product name, version, etc
	 * @param systemInfo
	 * @return user agent, or empty String if systemInfo is null
	 */
	public static String getUserAgent(SystemInfo systemInfo) {
		// Result looks like "name/version (system; locale; device)". A null systemInfo gives an
		// empty string.
		StringBuilder userAgent = new StringBuilder();
		
		if (systemInfo != null) {
			userAgent.append(systemInfo.getProducName());
			userAgent.append("/");
			userAgent.append(systemInfo.getProducVersion());
			userAgent.append(" (");
			userAgent.append(systemInfo.getSystemVersion());
			userAgent.append("; ");
			userAgent.append(systemInfo.getLocale());
			userAgent.append("; ");
			userAgent.append(systemInfo.getDeviceInfo());
			userAgent.append(")");
		}
		
		return userAgent.toString();
	}
	
}

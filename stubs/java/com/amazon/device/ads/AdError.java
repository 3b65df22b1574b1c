// Stand-in for Amazon Publisher Services (com.amazon.device.ads, not available here).
package com.amazon.device.ads;

public class AdError {
	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "AdError{" + message + "}";
	}
}

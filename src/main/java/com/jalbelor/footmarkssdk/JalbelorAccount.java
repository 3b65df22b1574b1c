package com.jalbelor.footmarkssdk;

/**
 * The account settings the login returns: the AES key of secure beacons and the Sensoro setup.
 */
class JalbelorAccount {

	private static final JalbelorAccount instance = new JalbelorAccount();

	String fmAesKey;
	boolean isSensoroActive;
	String sensoroAesKey;

	private JalbelorAccount() {
	}

	static JalbelorAccount getInstance() {
		return instance;
	}
}

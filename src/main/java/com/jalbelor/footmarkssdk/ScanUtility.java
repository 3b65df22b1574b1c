/*
 * Starts and stops the shared scanner manager, and reports scanning as the keep-scanning
 * preference.
 */
package com.jalbelor.footmarkssdk;

public class ScanUtility {
	public void startBackgroundScan() {
		FMScannerManager.getInstance().startScanners();
	}
	
	public void stopScan() {
		FMScannerManager.getInstance().stopScanners();
	}

	public boolean isScanning() {
		return FMSdkPrefs.getKeepScanning();
	}

}

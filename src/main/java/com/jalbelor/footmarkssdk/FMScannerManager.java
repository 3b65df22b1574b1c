/*
 * Keeps a process-wide set of scanners and a core beacon manager, starting and stopping them
 * together. Scanners are found by class name at construction, so only those whose classes load and
 * initialise take part.
 */
package com.jalbelor.footmarkssdk;

import android.util.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FMScannerManager {
    /**
     * Static, so newInstance replaces the list seen by every instance, including ones handed out
     * before.
     */
    private static List<FMScanner> _scanners;
    /**
     * Built when the class loads, so the reflective scanner lookup runs on first use of the class.
     */
    private static FMScannerManager instance = new FMScannerManager();
    private List<String> _possibleScanners = Arrays.asList(
             "com.jalbelor.footmarkssdk.JalbelorBeaconScanner"
            , "com.jalbelor.footmarkssdk.SensoroBeaconScanner"
            , "com.jalbelor.footmarkssdk.SkyhookGeozoneScanner"
    );
    private FMCoreBeaconManager beaconManager;

    private FMScannerManager() {
        _scanners = new ArrayList<>();
        for (String className : _possibleScanners) {
            try {
                Class<?> c = Class.forName(className);
                // A missing class, a failed instantiation, a failed cast or an exception from init
                // all land in the catch, and that scanner is skipped.
                FMScanner scanner = (FMScanner) c.newInstance();
                scanner.init();
                _scanners.add(scanner);
                Log.i("scanners", className + " added");
            } catch (Exception e) {
                Log.w("scanners", className + " missing");
            }
        }
        beaconManager = FMCoreBeaconManager.newManager();
    }

    public static FMScannerManager getInstance() {
        return instance;
    }

    public static FMScannerManager newInstance() {
        instance = new FMScannerManager();
        return instance;
    }

    public FMScanner getScanner(Class<?>clazz) {
        for (FMScanner s : _scanners) {
            // Matches on the exact class name, so a subclass of the requested class does not
            // match; returns null when that scanner was not loaded.
            if (s.getClass().getName().equals(clazz.getName())) {
                return s;
            }
        }
        return null;
    }

    public void startScanners() {
        // The beacon manager is started before the scanners, and stopScanners reverses this order.
        beaconManager.start();

        for (FMScanner scanner : _scanners) {
            Log.i("scanners", scanner.getClass().getName() + " started");
            scanner.start();
        }
    }

	public void stopScanners() {
		for (FMScanner scanner : _scanners) {
			scanner.stop();
		}
        // Shutdown is skipped when the beacon manager is not running, so calling stop twice does
        // not shut it down twice.
        if (beaconManager.isRunning) {
            beaconManager.shutdown();
        }
	}
}

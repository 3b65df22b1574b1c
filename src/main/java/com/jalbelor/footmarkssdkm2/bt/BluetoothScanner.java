package com.jalbelor.footmarkssdkm2.bt;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.JalbelorAccount;
import com.jalbelor.footmarkssdkm2.JalbelorBase;
import com.jalbelor.footmarkssdkm2.util.ErrorReporter;
import com.jalbelor.footmarkssdkm2.util.Log;
import com.jalbelor.footmarkssdkm2.util.Utils;

import java.util.Collections;
import java.util.List;

/**
 * BLE scanning for iBeacon advertisements. The system delivers the results in batches to
 * BroadcastReceiverOreoBLEScan through a PendingIntent, so scanning goes on while the app sleeps.
 * "Started" is the scanning session the SDK asked for; "scanning" is a running system scan.
 */
public class BluetoothScanner {

    private static final String LOG_TAG = "BluetoothScanner";
    private static final int APPLE_COMPANY_ID = 0x004C;
    private static final BluetoothScanner instance = new BluetoothScanner();

    private boolean started;
    private boolean scanning;

    private BluetoothScanner() { }

    @NonNull
    public static BluetoothScanner getInstance() { return instance; }

    @SuppressLint("MissingPermission")
    public synchronized void startScanning() {
        started = true;
        if (scanning) {
            return;
        }
        BluetoothLeScanner scanner = getScanner();
        if (scanner == null) {
            Log.w(LOG_TAG, "Bluetooth LE scanner not available, scan not started");
            return;
        }
        try {
            // iBeacon advertisements: Apple manufacturer data starting 0x02 0x15
            List<ScanFilter> filters = Collections.singletonList(new ScanFilter.Builder()
                    .setManufacturerData(APPLE_COMPANY_ID, new byte[]{0x02, 0x15}, new byte[]{(byte) 0xff, (byte) 0xff})
                    .build());
            ScanSettings settings = new ScanSettings.Builder().setScanMode(scanMode()).build();
            scanner.startScan(filters, settings, scanIntent());
            scanning = true;
            Log.i(LOG_TAG, "Scanning started");
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e, "Could not start scanning");
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized void stopScanning() {
        started = false;
        if (!scanning) {
            return;
        }
        scanning = false;
        BluetoothLeScanner scanner = getScanner();
        try {
            if (scanner != null) {
                scanner.stopScan(scanIntent());
            }
            Log.i(LOG_TAG, "Scanning stopped");
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e, "Could not stop scanning");
        }
    }

    public boolean isScanning() { return scanning; }

    public boolean isStarted() { return started; }

    @Nullable
    private static BluetoothLeScanner getScanner() {
        BluetoothAdapter adapter = Utils.getBluetoothAdapter(JalbelorBase.getApplicationContext());
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    private static int scanMode() {
        JalbelorAccount.SCAN_MODE mode = JalbelorAccount.getInstance().getScanMode();
        if (mode == JalbelorAccount.SCAN_MODE.SCAN_MODE_LOW_POWER) {
            return ScanSettings.SCAN_MODE_LOW_POWER;
        } else if (mode == JalbelorAccount.SCAN_MODE.SCAN_MODE_LOW_LATENCY) {
            return ScanSettings.SCAN_MODE_LOW_LATENCY;
        }
        return ScanSettings.SCAN_MODE_BALANCED;
    }

    @NonNull
    private static PendingIntent scanIntent() {
        Context context = JalbelorBase.getApplicationContext();
        Intent intent = new Intent(context, BroadcastReceiverOreoBLEScan.class);
        intent.putExtra("o-scan", true);
        // mutable: the system adds the scan results to it
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }
}

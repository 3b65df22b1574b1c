/*
 * Receives batched BLE scan results delivered by broadcast on API 26 and later, and forwards each
 * result's device, RSSI and raw advertisement bytes to BeaconManager. Results are dropped when the
 * BluetoothScanner singleton reports that it is not scanning.
 */
package com.jalbelor.footmarkssdkm2.bt;

import android.annotation.TargetApi;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalbelor.footmarkssdkm2.JalbelorBase;
import com.jalbelor.footmarkssdkm2.beacon.BeaconManager;
import com.jalbelor.footmarkssdkm2.util.Log;

import java.util.ArrayList;

@TargetApi(26)
public class BroadcastReceiverOreoBLEScan extends BroadcastReceiver {

    //=====================================================
    // BroadcastReceiver
    //=====================================================
    @Override
    public void onReceive(Context context, Intent intent) {
        // Fills the shared application context only when it is still unset, so an existing one is
        // never replaced and later calls that read JalbelorBase.getApplicationContext have a
        // value.
        if (JalbelorBase.getApplicationContext() == null) {
            JalbelorBase.setApplicationContext(context.getApplicationContext());
        }

        // If the scan was stopped and we still get scans, ignore them
        if (!BluetoothScanner.getInstance().isScanning()) {
            Log.d("BroadcastReceiverOreoBLEScan", "Getting scans after stop was called");
            return;
        }

        // -1 marks a missing extra, and results are processed only when both the callback type and
        // the result list are present.
        int callbackType = intent.getIntExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, -1);
        // The o-scan flag is only logged and does not change how results are handled.
        boolean oScanExtra = intent.getBooleanExtra("o-scan", false);
        Log.v("BroadcastReceiverOreoBLEScan", "OnReceive with callback:%1$s, oscan:%2$b", callbackType, oScanExtra);
        ArrayList<ScanResult> scanResults = intent.getParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT);
        if ((scanResults != null) && (callbackType != -1)) {
            for (ScanResult result : scanResults) {
                ScanRecord scanRecord = result.getScanRecord();
                // Results without a scan record are skipped because there are no advertisement
                // bytes to parse.
                if (scanRecord != null) {
                    // The bytes are cloned, so BeaconManager gets its own array rather than the
                    // one held by the scan record.
                    byte[] bytes = scanRecord.getBytes().clone();
                    BeaconManager.getInstance().processScanResult(result.getDevice(), result.getRssi(), bytes);
                }
            }
        }
    }
}

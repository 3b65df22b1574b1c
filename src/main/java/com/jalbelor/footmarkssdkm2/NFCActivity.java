package com.jalbelor.footmarkssdkm2;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.beacon.BeaconEventDispatcher;
import com.jalbelor.footmarkssdkm2.util.Log;

/**
 * Receives a tapped NFC tag (NDEF https link) and hands its value to the dispatcher, whose events
 * the background service pulses; it shows nothing and finishes at once.
 */
public class NFCActivity extends Activity {

    /**
     * A tapped tag: its value is the tag's link, or the tag id in hex when it carries none.
     */
    public static class NfcEvent {
        private final String tagId;

        public NfcEvent(String tagId) { this.tagId = tagId; }

        public String getTagId() { return tagId; }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String value = intent.getDataString();
        if (value == null) {
            byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
            if (id != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : id) {
                    sb.append(String.format("%02X", b));
                }
                value = sb.toString();
            }
        }
        if (value != null) {
            Log.i("NFCActivity", "NFC tag %1$s", value);
            if (JalbelorBase.getApplicationContext() == null) {
                JalbelorBase.setApplicationContext(getApplicationContext());
            }
            BeaconEventDispatcher.getInstance().onNfcEvent(new NfcEvent(value));
        }
    }
}

package com.jalbelor.footmarkssdkm2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.jalbelor.footmarkssdkm2.beacon.BeaconEventDispatcher;
import com.jalbelor.footmarkssdkm2.beacon.JalbelorBeaconImpl;
import com.jalbelor.footmarkssdkm2.bt.BroadcastReceiverOreoBLEScan;
import com.jalbelor.footmarkssdkm2.nearest.NearestBeacon;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Scanning and ranging, nearest beacon (behind the login). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconScanningTest {

    private Application app;
    private JalbelorAPI api;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        api = SdkTestSupport.apiBehindLogin(app);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(api);
    }

    @Test
    public void scannedBeaconIsValidatedPulsedEnterAndRanged() {
        List<Beacon> ranged = new ArrayList<>();
        api.onRangeBeacons(ranged::addAll);
        String openId = JalbelorBeaconImpl.makeOpenId(1, 2, SdkTestSupport.OPEN_UUID);
        SdkTestSupport.answers.put("/validate/beacons", new Object[]{200,
                "[{\"openIds\":[\"" + openId + "\"],\"id\":\"b1\",\"name\":\"Aisle 5\",\"tags\":[\"dairy\"]}]"});
        SdkTestSupport.answers.put("/pulse", new Object[]{200, "{\"pulsedelay\":30,\"eventId\":\"e1\",\"payloads\":[]}"});

        assertFalse(api.startScan(null, null));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(JalbelorBackgroundService.class.getName(), service.getComponent().getClassName());
        assertTrue(api.isScanning());

        new BroadcastReceiverOreoBLEScan().onReceive(app, scanIntent("AA:BB:CC:DD:EE:01", -60));
        assertEquals(1, BeaconEventDispatcher.getInstance().getBeaconCount());

        Robolectric.buildService(JalbelorBackgroundService.class, service).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SdkTestSupport.await(() -> SdkTestSupport.lastSent("/pulse") != null);
        assertTrue(SdkTestSupport.lastSent("/validate/beacons").body.contains(openId));
        assertTrue(SdkTestSupport.lastSent("/pulse").body.contains("\"beaconId\":\"b1\""));
        assertTrue(SdkTestSupport.lastSent("/pulse").body.contains("\"regionState\":\"Enter\""));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        new BroadcastReceiverOreoBLEScan().onReceive(app, scanIntent("AA:BB:CC:DD:EE:01", -58));
        SdkTestSupport.await(() -> !ranged.isEmpty());
        assertEquals("Aisle 5", ranged.get(0).getName());

        api.stopScan();
        assertFalse(api.isScanning());
    }

    @Test
    public void beaconNotSeenForItsTimeoutLeavesAndPulsesExit() {
        JalbelorBeaconImpl gone = inRange("AA:BB:CC:DD:EE:01", -70, "dairy");
        gone.setHasCalledEnter(true);
        gone.setId("b1");
        gone.setLastDetected(System.currentTimeMillis() - 41000);
        inRange("AA:BB:CC:DD:EE:02", -50, "bakery");

        com.jalbelor.footmarkssdkm2.server.ServerSyncQueue.getInstance().process();

        assertEquals(1, BeaconEventDispatcher.getInstance().getBeaconCount());
        SdkTestSupport.await(() -> SdkTestSupport.lastSent("/pulse") != null);
        assertTrue(SdkTestSupport.lastSent("/pulse").body.contains("\"regionState\":\"Exit\""));
    }

    @Test
    public void nearestBeaconIsTheStrongestWithTheAskedTags() {
        inRange("AA:BB:CC:DD:EE:01", -70, "dairy");
        inRange("AA:BB:CC:DD:EE:02", -50, "bakery");
        List<Object> results = new ArrayList<>();
        JalbelorAPI.CallbackNearestBeacon cb = new JalbelorAPI.CallbackNearestBeacon() {
            @Override public void onSuccess(NearestBeacon nearestBeacon) { results.add(nearestBeacon); }
            @Override public void onError(String message) { results.add(message); }
        };

        api.getNearestBeacon(cb);
        api.getNearestBeacon("dairy", null, cb);
        api.getNearestBeacon(null, "dairy, bakery", cb);

        assertEquals("AA:BB:CC:DD:EE:02", ((NearestBeacon) results.get(0)).getMacAddress());
        assertArrayEquals(new String[]{"bakery"}, ((NearestBeacon) results.get(0)).getTags());
        assertEquals("AA:BB:CC:DD:EE:01", ((NearestBeacon) results.get(1)).getMacAddress());
        assertEquals(1.0, ((NearestBeacon) results.get(1)).getConfidenceLevel(), 0);
        assertTrue(results.get(2) instanceof String);
    }

    private static JalbelorBeaconImpl inRange(String mac, int rssi, String tag) {
        JalbelorBeaconImpl b = new JalbelorBeaconImpl(null, null, System.currentTimeMillis(), rssi, SdkTestSupport.OPEN_UUID);
        b.setMacAddress(mac);
        b.setTags(new String[]{tag});
        b.setBeaconState(JalbelorBeaconImpl.FMBeaconState.InRange);
        BeaconEventDispatcher.getInstance().addBeacon(b);
        return b;
    }

    /** What the system hands the scan receiver: one iBeacon advertisement (major 1, minor 2). */
    private static Intent scanIntent(String mac, int rssi) {
        UUID uuid = UUID.fromString(Utils_formatUuid(SdkTestSupport.OPEN_UUID));
        ByteBuffer b = ByteBuffer.allocate(30);
        b.put(new byte[]{0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        b.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        b.putShort((short) 1).putShort((short) 2).put((byte) -59);
        ScanRecord record = ScanRecord.parseFromBytes(b.array());
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), record, rssi, 0);
        return new Intent()
                .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, new ArrayList<>(Collections.singletonList(result)));
    }

    private static String Utils_formatUuid(String hex) {
        return com.jalbelor.footmarkssdkm2.util.Utils.formatUUIDString(hex);
    }
}

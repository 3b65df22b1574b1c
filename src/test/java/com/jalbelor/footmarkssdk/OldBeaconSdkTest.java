package com.jalbelor.footmarkssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;

import androidx.test.core.app.ApplicationProvider;

import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.NoCache;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The older beacon SDK as a library: login (licence check, refused), background scanning,
 * broadcasts to the host's receiver, battery-aware scanning, About screen. Its Volley
 * queue is answered in memory: nothing leaves the JVM, and the login is always refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldBeaconSdkTest {

    private Application app;
    private final List<String[]> sent = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        for (Field f : FMSdkPrefs.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getName().equals("prefsLock")) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        JalbelorBase.setApplicationContext(app);
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new BaseHttpStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) {
                try {
                    byte[] body = request.getBody();
                    sent.add(new String[]{request.getUrl(), request.getHeaders().get("Authorization"), body == null ? "" : new String(body)});
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                String path = request.getUrl().replaceFirst("^https?://[^/]+", "").replaceFirst("\\?.*", "");
                String answer = path.endsWith("/oauth/token") ? null : answers.get(path);
                return answer == null ? new HttpResponse(path.endsWith("/oauth/token") ? 401 : 404, Collections.<Header>emptyList(), "{}".getBytes())
                        : new HttpResponse(200, Collections.<Header>emptyList(), answer.getBytes());
            }
        }));
        queue.start();
        Field q = JalbelorBase.class.getDeclaredField("requestQueue");
        q.setAccessible(true);
        q.set(null, queue);
    }

    @Test
    public void loginIsRefusedAndLeavesTheSdkLoggedOut() {
        List<Boolean> done = new ArrayList<>();
        JalbelorBase.init(app, "", "app-secret", done::add);
        assertEquals(Collections.singletonList(false), done);
        assertTrue(sent.isEmpty());

        JalbelorBase.init(app, "app-key", "app-secret", done::add);
        await(() -> done.size() == 2);
        assertFalse(done.get(1));
        assertFalse(JalbelorBase.isInitialized());
        assertEquals("", FMSdkPrefs.getAuthToken());
        assertEquals("Basic " + Base64.encodeToString("app-key:app-secret".getBytes(), Base64.NO_WRAP), sent.get(0)[1]);
    }

    @Test
    public void scannedOpenBeaconIsValidatedAndRangedToTheHostReceiver() {
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        FMSdkPrefs.setAuthToken("token-1");
        answers.put("/validate/beacons", "[{\"mac\":\"aabbccddee01\",\"openIds\":[],\"id\":\"b1\",\"name\":\"Aisle 5\"}]");
        answers.put("/pulse", "{\"pulsedelay\":600,\"payloads\":[]}");
        HostReceiver host = new HostReceiver();
        app.registerReceiver(host, new IntentFilter("com.footmarkssdk.did_range_beacons"));

        JalbelorBase.getScanUtility().startBackgroundScan();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(JalbelorBeaconScanner.TRIGGER_BACKGROUND_SCAN, start.getAction());
        JalbelorBeaconScanner service = Robolectric.buildService(JalbelorBeaconScanner.class, start).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).getLastForegroundNotificationId() != 0);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        await(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());

        byte[] record = JsonParserHex("0201061AFF4C000215" + "0BB39A7DD746445BB52267ADD7F3C322" + "00010002C5" + "00000000");
        shadowOf(adapter).getLeScanCallbacks().iterator().next().onLeScan(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"), -60, record);
        await(() -> !host.ranged.isEmpty());
        assertEquals("Aisle 5", host.ranged.get(0).getName());
        assertEquals(-59, host.ranged.get(0).txPower);
        assertTrue(sent.stream().anyMatch(s -> s[0].endsWith("/validate/beacons") && s[2].contains("aabbccddee01")));
        // the log names the request but holds neither its values nor the answer
        assertTrue(ShadowLog.getLogsForTag("fmhttp").stream().noneMatch(l -> l.msg.contains("aabbccddee01") || l.msg.contains("Aisle 5")));
        JalbelorBase.getScanUtility().stopScan();
    }

    @Test
    public void paramsReachTheServerEncodedInTheFormBodyOrTheQuery() throws Exception {
        JsonObject params = new JsonObject();
        params.addProperty("username", "cook&co=\"1\" x");
        List<JalbelorCallbackParam> answered = new CopyOnWriteArrayList<>();
        RequestQueue queue = JalbelorBase.getRequestQueue();
        queue.add(new VolleyRequest().Auth("app-key", "app-secret", params, answered::add));
        queue.add(new VolleyRequest().Get(Request.Priority.HIGH, "https://api.jalbelor.com/beacons", params, answered::add));
        queue.add(new VolleyRequest().Delete(Request.Priority.HIGH, "https://api.jalbelor.com/commands/c1", params, answered::add));
        await(() -> answered.size() == 3);
        for (String[] request : sent) {
            String form = request[0].endsWith("/oauth/token") ? request[2] : request[0].replaceFirst("^[^?]*\\?", "");
            assertTrue(request[0], form.startsWith("username="));
            assertEquals("cook&co=\"1\" x", URLDecoder.decode(form.substring("username=".length()), "UTF-8"));
        }
    }

    @Test
    public void proximityUuidRotatesThroughAllFiveAndBack() {
        BeaconRegionManager regions = new BeaconRegionManager();
        List<String> seen = new ArrayList<>();
        String uuid = null;
        for (int i = 0; i < 6; i++) seen.add(uuid = regions.getNextProxUUID(uuid));
        assertEquals(java.util.Arrays.asList("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", "E2C56DB5-AAAA-48D2-B060-D0F5A71096E0",
                "FD8681C7-7362-4F18-B9A0-4F27ED8B7357", "AF21CFAA-7B9D-49DE-8CB2-0799AE810877",
                "E2C56DB5-CCCC-48D2-B060-D0F5A71096E0", "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0"), seen);
    }

    @Test
    public void experiencesReachOnlyAReceiverHoldingTheToken() {
        FMSdkPrefs.setAuthToken("token-1");
        HostReceiver host = new HostReceiver();
        app.registerReceiver(host, new IntentFilter("com.footmarkssdk.did_complete_experiences"));
        List<Experience> experiences = JalbelorBase.getExperienceManager().handleExpResponse(JsonParser.parseString(
                "{\"eventId\":\"e1\",\"payloads\":[{\"id\":\"x1\",\"type\":\"url\",\"content\":{\"url\":\"https://cookbook-app.example/recipe/7\"}}]}").getAsJsonObject());

        JalbelorBroadcastFactory.DidCompleteExperiences(new FMBeacon(), experiences);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://cookbook-app.example/recipe/7", ((UrlExp) host.experiences.get(0)).getUrl());

        Intent forged = new Intent("com.footmarkssdk.did_complete_experiences").putExtra("extra_auth_token", "other")
                .putExtra("extra_experiences_list", "[]");
        host.experiences.clear();
        host.onReceive(app, forged);
        assertTrue(host.experiences.isEmpty());
    }

    @Test
    public void lowBatteryStopsScanningAndOkayStartsIt() {
        List<String> calls = new ArrayList<>();
        BatteryStateBroadcastReceiver receiver = new BatteryStateBroadcastReceiver() {
            @Override public void onLowBattery() { calls.add("low"); }
            @Override public void onBatteryOkay() { calls.add("okay"); }
        };
        receiver.onReceive(app, new Intent(Intent.ACTION_BATTERY_LOW));
        assertTrue(FMSdkPrefs.getBatteryLow());
        receiver.onReceive(app, new Intent(Intent.ACTION_BATTERY_OKAY));
        assertFalse(FMSdkPrefs.getBatteryLow());
        assertEquals(JalbelorBeaconScanner.TRIGGER_BACKGROUND_SCAN, shadowOf(app).getNextStartedService().getAction());
        assertEquals(java.util.Arrays.asList("low", "okay"), calls);
        JalbelorBase.getScanUtility().stopScan();
    }

    @Test
    public void aboutScreenLearnMoreOpensTheVendorPageAndCloseLeaves() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.btnLearnMore).performClick();
        assertEquals("http://www.vendor.example", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.close).performClick();
        assertTrue(about.isFinishing());
    }

    private static class HostReceiver extends JalbelorSdkBroadcastReceiver {
        final List<FMBeacon> ranged = new CopyOnWriteArrayList<>();
        final List<Experience> experiences = new CopyOnWriteArrayList<>();
        @Override public void onBeaconDiscovered(FMBeacon beacon) { }
        @Override public void didEnterRegion(FMBeacon beacon) { }
        @Override public void didRangeBeacons(List<FMBeacon> beacons) { ranged.addAll(beacons); }
        @Override public void didExitRegion(List<FMBeacon> beacons) { }
        @Override public void didCompleteExperiences(FMBeacon beacon, List<Experience> list) { experiences.addAll(list); }
    }

    private static byte[] JsonParserHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 800; i++) {
            // advances the clock too: the SDK's own looper threads run on timers
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("condition not met in time");
    }
}

package com.jalbelor.footmarkssdkm2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jalbelor.footmarkssdkm2.beacon.BeaconEventDispatcher;
import com.jalbelor.footmarkssdkm2.beacon.JalbelorBeaconImpl;
import com.jalbelor.footmarkssdkm2.bt.BluetoothScanner;
import com.jalbelor.footmarkssdkm2.server.ServerCommunicator;
import com.jalbelor.footmarkssdkm2.util.JalbelorSdkPrefs;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Test support for the beacon SDK: the SDK's HTTP client answered in memory (nothing leaves the
 * JVM; the licence server's login always refuses), and the state a successful login leaves.
 */
public final class SdkTestSupport {

    public static final String OPEN_UUID = "0BB39A7DD746445BB52267ADD7F3C322";

    /** A request the SDK sent: method, path, Authorization header, body. */
    public static final class Sent {
        public final String method, path, auth, body;

        Sent(String method, String path, String auth, String body) {
            this.method = method; this.path = path; this.auth = auth; this.body = body;
        }
    }

    public static final List<Sent> sent = new CopyOnWriteArrayList<>();
    /** Answers by path ("/pulse" ...): status code and body. */
    public static final Map<String, Object[]> answers = new ConcurrentHashMap<>();

    private SdkTestSupport() { }

    public static void fakeTransport() {
        sent.clear();
        answers.clear();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request r = chain.request();
            Buffer b = new Buffer();
            if (r.body() != null) r.body().writeTo(b);
            String path = r.url().encodedPath();
            sent.add(new Sent(r.method(), path, r.header("Authorization"), b.readUtf8()));
            Object[] a = path.endsWith("/oauth/token") ? new Object[]{401, "{\"status\":401,\"message\":\"invalid client\"}"}
                    : answers.getOrDefault(path, new Object[]{404, "{}"});
            return new okhttp3.Response.Builder().request(r).protocol(Protocol.HTTP_1_1).code((Integer) a[0]).message("test")
                    .body(ResponseBody.create((String) a[1], MediaType.parse("application/json"))).build();
        }).build();
        set(ServerCommunicator.class, "okHttpClient", client);
    }

    /** Permissions, Bluetooth LE and Bluetooth on: what init checks first. */
    public static void deviceReady(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
    }

    /** A fresh SDK on this application, not logged in. */
    public static void reset(Application app) {
        set(JalbelorSdkPrefs.class, "_instance", null);
        set(JalbelorSdkPrefs.class, "_preferences", null);
        set(JalbelorAccount.class, "instance", null);
        set(JalbelorBase.class, "initialized", false);
        set(JalbelorBackgroundService.class, "started", false);
        JalbelorBase.setApplicationContext(app);
        BluetoothScanner.getInstance().stopScanning();
        BeaconEventDispatcher d = BeaconEventDispatcher.getInstance();
        for (JalbelorBeaconImpl b : d.getBeacons()) d.removeBeacon(b);
        d.getGeofenceEvents();
        d.getNfcEvents();
        d.setRangeCallback(null);
        fakeTransport();
    }

    /** The state a successful login leaves: server URLs, token, credentials kept, regions. */
    public static void loggedIn(Application app) {
        reset(app);
        deviceReady(app);
        JalbelorSdkPrefs.getInstance().setEnvironment(new Environment("default", "", "app-key", "app-secret"));
        JalbelorAccount.getInstance().setAccessToken("token-1");
        set(JalbelorBase.class, "appKey", "app-key");
        set(JalbelorBase.class, "appSecret", "app-secret");
        set(JalbelorBase.class, "initialized", true);
        GeofenceRegistry.getInstance().loadRegions(JsonParser.parseString(
                "{\"uuids\":{\"open\":[\"" + OPEN_UUID + "\"],\"secure\":[],\"private\":[],\"eddystone\":[]}}").getAsJsonObject());
    }

    /**
     * The SDK as the app gets it from JalbelorAPI.init, behind the login: init stops at its first
     * check (no Bluetooth LE yet), then the state a successful login leaves is set up.
     */
    public static JalbelorAPI apiBehindLogin(Application app) {
        reset(app);
        JalbelorAPI api = JalbelorAPI.init(app, "app-key", "app-secret", new JalbelorAPI.InitCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(JalbelorSdkError error) { }
        });
        loggedIn(app);
        return api;
    }

    /** Runs the main looper until the condition holds (background threads deliver to it). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("condition not met in time");
    }

    public static Sent lastSent(String path) {
        Sent last = null;
        for (Sent s : sent) if (s.path.equals(path)) last = s;
        return last;
    }

    public static void set(Class<?> c, String field, Object value) {
        try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

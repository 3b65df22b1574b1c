package com.jalbelor.footmarkssdkm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import androidx.test.core.app.ApplicationProvider;

import com.jalbelor.footmarkssdkm2.bt.BluetoothScanner;
import com.jalbelor.footmarkssdkm2.location.LocationProvider;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Significant location change pulse, push token (behind the login). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationPushTest {

    private JalbelorAPI api;

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        api = SdkTestSupport.apiBehindLogin(app);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(api);
    }

    @Test
    public void movingFartherThanTheAccountDistancePulsesLocationChange() throws Exception {
        // the settings part of a login answer: location change pulses after 0.5 (miles)
        Method login = JalbelorAccount.class.getDeclaredMethod("handleLoginProperties", String.class);
        login.setAccessible(true);
        login.invoke(JalbelorAccount.getInstance(), "{\"accessToken\":\"token-1\",\"locChangeActive\":true,\"locChangeDistance\":0.5}");
        SdkTestSupport.answers.put("/pulse", new Object[]{200, "{\"eventId\":\"e3\",\"payloads\":[{\"id\":\"x1\",\"type\":\"custom\"}]}"});
        List<String> ids = new ArrayList<>();
        api.onCompleteExperiences((beacon, list) -> ids.add(list.get(0).getId()));
        BluetoothScanner.getInstance().startScanning();

        Field f = LocationProvider.class.getDeclaredField("mLocationCallback");
        f.setAccessible(true);
        LocationCallback updates = (LocationCallback) f.get(LocationProvider.getInstance());
        updates.onLocationResult(LocationResult.create(Collections.singletonList(at(45.00, -93.0))));
        updates.onLocationResult(LocationResult.create(Collections.singletonList(at(45.005, -93.0))));
        assertNull(SdkTestSupport.lastSent("/pulse"));
        updates.onLocationResult(LocationResult.create(Collections.singletonList(at(45.02, -93.0))));

        SdkTestSupport.await(() -> !ids.isEmpty());
        assertTrue(SdkTestSupport.lastSent("/pulse").body.contains("\"type\":\"locChange\""));
        assertNotNull(SdkTestSupport.lastSent("/sdk/regions"));
        assertEquals("x1", ids.get(0));
    }

    @Test
    public void pushTokenIsRegisteredWithTheServer() {
        api.setFCMToken("short");
        String token = "fcm-0123456789abcdef0123456789abcdef0123456789";
        api.setFCMToken(token);

        SdkTestSupport.await(() -> SdkTestSupport.lastSent("/pushregistrations") != null);
        assertEquals(1, SdkTestSupport.sent.stream().filter(s -> s.path.equals("/pushregistrations")).count());
        SdkTestSupport.Sent sent = SdkTestSupport.lastSent("/pushregistrations");
        assertEquals("Bearer token-1", sent.auth);
        assertTrue(sent.body.contains("\"deviceToken\":\"" + token + "\"") && sent.body.contains("\"platform\":\"android\""));
    }

    private static Location at(double lat, double lng) {
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }
}

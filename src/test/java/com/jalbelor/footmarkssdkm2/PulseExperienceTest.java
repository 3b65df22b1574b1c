package com.jalbelor.footmarkssdkm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.test.core.app.ApplicationProvider;

import com.jalbelor.footmarkssdkm2.beacon.BeaconEventDispatcher;
import com.jalbelor.footmarkssdkm2.beacon.JalbelorBeaconImpl;
import com.jalbelor.footmarkssdkm2.experiences.AlertExp;
import com.jalbelor.footmarkssdkm2.experiences.CustomExp;
import com.jalbelor.footmarkssdkm2.experiences.Experience;
import com.jalbelor.footmarkssdkm2.experiences.UrlExp;
import com.jalbelor.footmarkssdkm2.location.GeofenceTransitionsIntentService;
import com.jalbelor.footmarkssdkm2.server.JalbelorPulseService;
import com.jalbelor.footmarkssdkm2.server.ServerCommunicator;
import com.google.android.gms.location.Geofence;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pulses -> experiences -> callback, geofences -> pulses, NFC pulses (behind the login). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PulseExperienceTest {

    private static final String PULSE_ANSWER = "{\"pulsedelay\":30,\"eventId\":\"e9\",\"payloads\":["
            + "{\"id\":\"x1\",\"type\":\"custom\",\"notifTitle\":\"Try this\",\"content\":{\"text\":\"{}\"}},"
            + "{\"id\":\"x2\",\"type\":\"alert\"},"
            + "{\"id\":\"x3\",\"type\":\"url\",\"content\":{\"url\":\"https://cookbook-app.example/recipe/7\"}}]}";

    private Application app;
    private JalbelorAPI api;
    private final List<Experience> experiences = new ArrayList<>();
    private final List<Beacon> beacons = new ArrayList<>();

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        api = SdkTestSupport.apiBehindLogin(app);
        api.onCompleteExperiences((beacon, list) -> { beacons.add(beacon); experiences.addAll(list); });
        SdkTestSupport.answers.put("/pulse", new Object[]{200, PULSE_ANSWER});
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(api);
    }

    @Test
    public void beaconPulseAnswerReachesTheAppAsTypedExperiences() {
        JalbelorBeaconImpl beacon = new JalbelorBeaconImpl(null, null, System.currentTimeMillis(), -60, SdkTestSupport.OPEN_UUID);
        beacon.setMacAddress("AA:BB:CC:DD:EE:01");
        JalbelorPulseService.getInstance().pulseEnter(beacon);
        SdkTestSupport.await(() -> experiences.size() == 3);

        assertSame(beacon, beacons.get(0));
        assertTrue(experiences.get(0) instanceof CustomExp);
        assertTrue(experiences.get(1) instanceof AlertExp);
        assertEquals("https://cookbook-app.example/recipe/7", ((UrlExp) experiences.get(2)).getUrl());
        assertEquals("e9", experiences.get(0).getEventId());
        assertEquals("AA:BB:CC:DD:EE:01", experiences.get(0).getTriggerIdentifier());
        assertEquals(30000, beacon.getPulseDelay());
        assertTrue(beacon.getTimeEntered() > 0);
    }

    @Test
    public void unauthorizedBeaconPulsesButGivesNoExperiences() {
        JalbelorBeaconImpl beacon = new JalbelorBeaconImpl(null, null, System.currentTimeMillis(), -60, SdkTestSupport.OPEN_UUID);
        beacon.setMacAddress("AA:BB:CC:DD:EE:01");
        beacon.setUnauthorized(true);
        JalbelorPulseService.getInstance().pulseEnter(beacon);
        SdkTestSupport.await(() -> beacon.getPulseDelay() == 30000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(experiences.isEmpty());
    }

    @Test
    public void enteringALoadedGeofenceIsPulsedByTheServiceLoop() throws Exception {
        // the regions answer's geofence list, registered with Play services for the transitions service
        SdkTestSupport.answers.put("/sdk/regions", new Object[]{200, "{\"geofences\":[{\"id\":\"store-12\",\"lat\":44.98,\"lng\":-93.27,\"radius\":150}]}"});
        ServerCommunicator.getRegions();
        Intent transitions = new Intent(app, GeofenceTransitionsIntentService.class);
        SdkTestSupport.await(() -> PendingIntent.getService(app, 0, transitions, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE) != null);

        // Play services' part: the entry into that geofence, sent to the registered intent
        Parcel fence = Parcel.obtain();
        ((Parcelable) new Geofence.Builder().setRequestId("store-12").setCircularRegion(44.98, -93.27, 150)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()).writeToParcel(fence, 0);
        PendingIntent.getService(app, 0, transitions, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE).send(app, 0, new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<>(List.of(fence.marshall()))));
        GeofenceTransitionsIntentService service = Robolectric.buildService(GeofenceTransitionsIntentService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        SdkTestSupport.await(() -> shadowOf(service).isStoppedBySelf());
        runServiceLoop();

        String body = SdkTestSupport.lastSent("/pulse").body;
        assertTrue(body.contains("\"type\":\"geofence\"") && body.contains("\"geofence\":\"store-12\""));
        assertNull(beacons.get(0));
        assertEquals(3, experiences.size());
    }

    @Test
    public void nfcTagTapIsPulsedByTheServiceLoop() {
        Robolectric.buildActivity(NFCActivity.class,
                new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse("https://tags.example/nfc/shelf-7"))).create();
        runServiceLoop();

        String body = SdkTestSupport.lastSent("/pulse").body;
        assertTrue(body.contains("\"type\":\"nfc\"") && body.contains("\"nfcValue\":\"https://tags.example/nfc/shelf-7\""));
        assertEquals(3, experiences.size());
    }

    private void runServiceLoop() {
        Robolectric.buildService(JalbelorBackgroundService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SdkTestSupport.await(() -> experiences.size() == 3);
        assertNotNull(SdkTestSupport.lastSent("/pulse"));
    }
}

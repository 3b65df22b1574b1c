package com.jalbelor.footmarkssdkm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.test.core.app.ApplicationProvider;

import com.jalbelor.footmarkssdkm2.server.JalbelorPulseService;
import com.jalbelor.footmarkssdkm2.beacon.JalbelorBeaconImpl;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Init + login (the licence check), token refresh on 401. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JalbelorLoginTest {

    private Application app;
    private JalbelorAPI api;
    private final List<JalbelorSdkError> errors = new ArrayList<>();
    private final JalbelorAPI.InitCallback callback = new JalbelorAPI.InitCallback() {
        @Override public void onSuccess() { errors.add(null); }
        @Override public void onError(JalbelorSdkError error) { errors.add(error); }
    };

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        SdkTestSupport.reset(app);
    }

    @After
    public void tearDown() {
        if (api != null) EventBus.getDefault().unregister(api);
    }

    @Test
    public void refusedLoginReportsLoginErrorAndScanningStaysLocked() {
        SdkTestSupport.deviceReady(app);
        api = JalbelorAPI.init(app, "app-key", "app-secret", callback);
        SdkTestSupport.await(() -> !errors.isEmpty());

        assertEquals(JalbelorSdkError.Error.LOGIN_ERROR, errors.get(0).getError());
        SdkTestSupport.Sent login = SdkTestSupport.lastSent("/oauth/token");
        assertEquals("Basic " + Base64.encodeToString("app-key:app-secret".getBytes(), Base64.NO_WRAP), login.auth);
        assertFalse(JalbelorBase.isInitialized());

        errors.clear();
        api.startScan(callback);
        assertEquals(JalbelorSdkError.Error.LOGIN_ERROR, errors.get(0).getError());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void missingPermissionOrKeyIsReportedBeforeAnyLogin() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        api = JalbelorAPI.init(app, "app-key", "app-secret", callback);
        assertEquals(JalbelorSdkError.Error.LOCATION_PERMISSION_NOT_ENABLED, errors.get(0).getError());

        errors.clear();
        SdkTestSupport.deviceReady(app);
        JalbelorAPI.init(app, "", "app-secret", callback);
        SdkTestSupport.await(() -> !errors.isEmpty());
        assertEquals(JalbelorSdkError.Error.APPKEY_MISSING, errors.get(0).getError());
        assertNull(SdkTestSupport.lastSent("/oauth/token"));
    }

    @Test
    public void unauthorizedAnswerLogsInAgainWithTheKeptCredentials() {
        SdkTestSupport.loggedIn(app);
        SdkTestSupport.answers.put("/pulse", new Object[]{401, "{}"});
        JalbelorBeaconImpl beacon = new JalbelorBeaconImpl(null, null, System.currentTimeMillis(), -60, SdkTestSupport.OPEN_UUID);
        beacon.setMacAddress("AA:BB:CC:DD:EE:01");
        JalbelorPulseService.getInstance().pulseEnter(beacon);

        SdkTestSupport.await(() -> SdkTestSupport.lastSent("/oauth/token") != null);
        assertEquals("Bearer token-1", SdkTestSupport.lastSent("/pulse").auth);
        assertNotNull(SdkTestSupport.lastSent("/oauth/token").auth);
        assertEquals("Basic " + Base64.encodeToString("app-key:app-secret".getBytes(), Base64.NO_WRAP),
                SdkTestSupport.lastSent("/oauth/token").auth);
    }
}

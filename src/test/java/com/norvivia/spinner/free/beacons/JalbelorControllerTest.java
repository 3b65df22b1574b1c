package com.norvivia.spinner.free.beacons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.jalbelor.footmarkssdkm2.SdkTestSupport;
import com.jalbelor.footmarkssdkm2.beacon.JalbelorBeaconImpl;
import com.jalbelor.footmarkssdkm2.server.JalbelorPulseService;
import com.norvivia.spinner.free.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check: ARApp's beacon glue, from a completed experience to the tap on its notification. */
@RunWith(RobolectricTestRunner.class)
public class JalbelorControllerTest {

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(JalbelorController.Companion.getJalbelorAPI());
    }

    @Test
    public void recipeExperienceIsNotifiedAndItsTapOpensTheDeepLink() throws Exception {
        // ARApp's init stopped at the device checks; then the state a successful login leaves
        Application app = ApplicationProvider.getApplicationContext();
        SdkTestSupport.loggedIn(app);
        SdkTestSupport.answers.put("/pulse", new Object[]{200, "{\"eventId\":\"e5\",\"payloads\":[{\"id\":\"x5\",\"type\":\"custom\","
                + "\"notifTitle\":\"Try the roast chicken\",\"content\":{\"text\":\"{\\\"recipe_rec\\\":{\\\"recipe_id\\\":\\\"6600\\\"}}\"}}]}"});
        JalbelorBeaconImpl beacon = new JalbelorBeaconImpl(null, null, System.currentTimeMillis(), -60, SdkTestSupport.OPEN_UUID);
        beacon.setMacAddress("AA:BB:CC:DD:EE:05");
        JalbelorPulseService.getInstance().pulseEnter(beacon);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SdkTestSupport.await(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("experience_channel", notification.getChannelId());
        assertEquals("Try the roast chicken", shadowOf(notification).getContentTitle());

        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://cookbook-app.example/recipe/6600", tap.getData().buildUpon().clearQuery().build().toString());
    }
}

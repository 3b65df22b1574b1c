package com.norvivia.spinner.free.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.norvivia.spinner.free.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An Apptentive push shows a notification with the message's title and body; its tap opens the app. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
	@Test
	public void apptentiveMessageShowsANotification() throws Exception {
		ARPushNotificationsService service = Robolectric.buildService(ARPushNotificationsService.class).create().get();
		Bundle b = new Bundle();
		b.putString("apptentive", "{\"action\":\"pmc\"}");
		b.putString("title", "New message");
		b.putString("body", "You have a reply");
		service.onMessageReceived(new RemoteMessage(b));
		Application app = ApplicationProvider.getApplicationContext();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 800 && (i < 40 || shadowOf(nm).size() == 0); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25); }
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("New message", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("You have a reply", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		n.contentIntent.send();   // the tap
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Turns an experience's data into a system notification and posts it with the default notification
 * sound. The title falls back from the notification title to the name to a fixed default, and the
 * text falls back from the notification description to an empty string.
 */
package com.jalbelor.footmarkssdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;

import com.google.gson.JsonObject;

public class AlertExp extends BaseExp
{

	public AlertExp(JsonObject data) 
	{
		super("", data);
	}
	
	public AlertExp(String eventId, JsonObject data) 
	{
		super(eventId, data);
	}
	
	public void showAlert()
	{
		NotificationManager notificationManager = (NotificationManager) JalbelorBase.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		
		String title = "New experience arrived";
		// A null or empty notification title falls through to the name, so an experience named
		// "Lobby" with no notification title gets the title "Lobby".
		if(this.getNotificationTitle() != null && this.getNotificationTitle().length() > 0)
			title = this.getNotificationTitle();
		else if(this.getName() != null && this.getName().length() > 0)
			title = this.getName();
		
		String description = "";
		if(this.getNotificationDescription() != null && this.getNotificationDescription().length() > 0)
			description = this.getNotificationDescription();
		
		Notification.Builder builder = new Notification.Builder(JalbelorBase.getApplicationContext());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// from Android O a notification is shown only on a channel
			notificationManager.createNotificationChannel(new NotificationChannel("Pathline", AlertExp.class.getSimpleName(), NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("Pathline");
		}
		Notification notification  = builder
									        .setSmallIcon(R.drawable.ic_launcher)
									        .setContentTitle(title)
									        .setContentText(description)
									        .build();
		// Plain assignment replaces any flags the builder set, leaving only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
		// The fixed id 0 means each new alert replaces the one still shown.
		notificationManager.notify(0, notification); 
	}
	
	@Override
	protected void parseAttributes()
	{	
	}

}

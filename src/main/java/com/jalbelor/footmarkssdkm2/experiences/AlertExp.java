/*
 * Handles alert experiences by posting a system notification whose text comes from the base
 * Experience fields. parseAttributes is empty, so construction fills only the base fields.
 * showAlert picks a title and a description, creates a notification channel where the platform
 * needs one, and then posts the notification.
 */
package com.jalbelor.footmarkssdkm2.experiences;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.jalbelor.footmarkssdkm2.JalbelorBase;
import com.jalbelor.footmarkssdkm2.R;
import com.google.gson.JsonObject;

/**
 * This class holds info and helper functions for alert type experiences
 */
@Keep
public class AlertExp extends BaseExp {

    /**
     * Used when there is no event, so the experience carries an empty eventId.
     */
    public AlertExp(@NonNull JsonObject experience) {
        super("", experience);
    }

    public AlertExp(String eventId, @NonNull JsonObject experience) {
        super(eventId, experience);
    }

    /**
     * Displays an Android notification with the title and description as set in the payload
     */
    public void showAlert() {
        // Requires JalbelorBase's application context to be set. Returns without showing anything
        // when no NotificationManager is available.
        NotificationManager notificationManager = (NotificationManager)JalbelorBase.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // Title fallback: use notifTitle if it is non-empty, else name if it is non-empty, else
        // this default. For example, notifTitle "" and name "Sale" gives "Sale". The description
        // stays empty unless notifDescription is non-empty.
        String notificationTitle = "New experience arrived";
        String notificationDescription = "";
        if ((getNotificationTitle() != null) && (getNotificationTitle().length() > 0)) {
            notificationTitle = getNotificationTitle();
        } else if ((getName() != null) && (getName().length() > 0)) {
            notificationTitle = getName();
        }

        if ((getNotificationDescription() != null) && (getNotificationDescription().length() > 0)) {
            notificationDescription = getNotificationDescription();
        }

        String channelId = "";
        NotificationCompat.Builder builder;
        // On API 26 and later the notification needs a channel, so one with id "Pathline" is
        // created; creating it again with the same id does not add a duplicate. Older versions
        // keep the empty channel id, which they do not use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Pathline", AlertExp.class.getSimpleName(), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            channelId = channel.getId();
            builder = new NotificationCompat.Builder(JalbelorBase.getApplicationContext(), channelId);
        } else {
            builder = new NotificationCompat.Builder(JalbelorBase.getApplicationContext(), channelId);
        }

        Notification notification = builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(notificationTitle)
                .setContentText(notificationDescription)
                .build();

        // Have the notification go away when the user consumes it
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // The fixed id 0 means each new alert replaces any earlier alert notification still
        // showing.
        notificationManager.notify(0, notification);
    }

    /**
     * Empty because alerts use only the fields parsed by Experience.
     */
    @Override
    protected void parseAttributes(JsonObject experience) { }
}

/*
 * Handles Firebase Cloud Messaging events for Apptentive. New tokens are handed to Apptentive, and
 * data messages Apptentive recognises become system notifications. createNotificationChannel is
 * static so other code can create the channel too, and the push path calls it before every
 * notification because on Android 8 and above a notification needs an existing channel.
 */
package com.norvivia.spinner.free.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.norvivia.spinner.free.R
import com.apptentive.android.sdk.Apptentive
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

class ARPushNotificationsService : FirebaseMessagingService() {

    companion object {
        /**
         * The channel and the notification builder must use the same id, otherwise the
         * notification is not shown on Android 8 and above.
         */
        private const val CHANNEL_ID = "com.apptentive.NOTIFICATION_CHANNEL_MESSAGE_CENTER"

        @JvmStatic
        fun createNotificationChannel(ctx: Context) {
            // Create the default Apptentive notification channel for Android O (version 26) and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = "Apptentive"
                val descriptionText = "Apptentive Message Center"
                val importance = NotificationManager.IMPORTANCE_DEFAULT

                val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
                mChannel.description = descriptionText

                val notificationManager = ctx.getSystemService(NotificationManager::class.java)
                notificationManager.createNotificationChannel(mChannel)
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Messages whose data map is empty are only passed to the superclass.
        if (remoteMessage.data.isNotEmpty()) {
            Timber.d("Message data payload: " + remoteMessage.data)

            if (Apptentive.isApptentivePushNotification(remoteMessage.data)) {
                processApptentivePushNotification(remoteMessage.data)
            }
        }
    }

    private fun processApptentivePushNotification(data: Map<String, String>) {
        // Apptentive builds the PendingIntent and returns it through this callback; when it is
        // null, nothing is shown.
        Apptentive.buildPendingIntentFromPushNotification({ pendingIntent ->
            if (pendingIntent != null) {
                val title = Apptentive.getTitleFromApptentivePush(data)
                val body = Apptentive.getBodyFromApptentivePush(data)

                // Creating a channel that already exists with the same id does not duplicate it,
                // so repeating this on every push does no harm.
                createNotificationChannel(baseContext)

                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                @Suppress("DEPRECATION")
                val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.apptentive_ic_stat_notify_a)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)

                val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The fixed id 0 means each new push replaces the previous notification rather
                // than adding another.
                notificationManager.notify(0, notificationBuilder.build())
            }
        }, data)
    }

    /**
     * Called when Firebase issues or rotates this device's token; passing it on lets Apptentive
     * keep delivering pushes here.
     */
    override fun onNewToken(token: String) {
        Timber.d("Refreshed token: $token")
        sendRegistrationToServer(token)
    }

    private fun sendRegistrationToServer(token: String) {
        // set registered device token
        Apptentive.setPushNotificationIntegration(Apptentive.PUSH_PROVIDER_APPTENTIVE, token)
    }


}

/*
 * Starts the beacon SDK with the app key and secret from resources, and turns SDK events into
 * Android notifications. When init succeeds, it optionally uploads the given metadata off the main
 * thread and starts scanning with a low-priority scanning notification. The shared companion field
 * jalbelorAPI holds the SDK instance, and the scan-start and callback registrations all go through
 * it. The ranging callback only logs. Each completed CustomExp experience becomes a notification
 * on its own channel, and that notification opens MainActivity with a deep link when one is
 * present. Each channel is created just before a notification is built for it.
 */
package com.norvivia.spinner.free.beacons

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import androidx.core.app.NotificationCompat
import android.text.TextUtils
import android.util.Log
import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.jalbelor.footmarkssdkm2.Beacon
import com.jalbelor.footmarkssdkm2.JalbelorAPI
import com.jalbelor.footmarkssdkm2.JalbelorSdkError
import com.jalbelor.footmarkssdkm2.experiences.CustomExp
import com.jalbelor.footmarkssdkm2.experiences.Experience

class JalbelorController {

    companion object {

        /**
         * Used as the log tag for every Log call in this class.
         */
        val TAG = JalbelorController::class.java.simpleName

        /**
         * Channel creation and the notification builders both refer to these IDs, so each pair
         * must stay identical or notifications land on a channel that was never created.
         */
        val notificationScanningChannelID = "scanning_channel"
        val notificationExperienceChannelID = "experience_channel"

        /**
         * Null until initialize assigns the value returned by JalbelorAPI.init, and it stays null
         * if init returns null.
         */
        var jalbelorAPI: JalbelorAPI? = null

        /**
         * Must be called with an application context, because the callbacks below keep it for
         * building notifications long after this method returns.
         */
        @JvmStatic
        fun initialize(applicationContext: Context, metadata: BeaconMetadata?) {

            // Initialize the SDK
            jalbelorAPI = JalbelorAPI.init(
                    applicationContext,
                    applicationContext.getString(R.string.jalbelor_app_key),
                    applicationContext.getString(R.string.jalbelor_app_secret),
                    object : JalbelorAPI.InitCallback {

                        override fun onSuccess() { // Tell the SDK what to do when initialization is complete
                            if (metadata != null) {
                                // The task's result is ignored, so a failed upload does not stop
                                // scanning from starting.
                                SendMetadataTask(metadata).execute()
                            }
                            // The scanning channel is created inside this call, so it exists
                            // before startScan receives the notification.
                            val notification = createScanningNotification(applicationContext)
                            // This reads the companion field, so scanning is skipped if the field
                            // is still null when onSuccess runs.
                            jalbelorAPI?.startScan(notification, object : JalbelorAPI.InitCallback {

                                // Nothing to do once scanning has started.
                                override fun onSuccess() {

                                }

                                // Log errors raised while starting the scan.
                                override fun onError(error: JalbelorSdkError?) {
                                    Log.e(TAG, "Jalbelor startScan error: ${error?.message}")
                                }

                            })
                        }

                        override fun onError(error: JalbelorSdkError?) { // Tell the SDK what to do if a fatal error occurs
                            Log.e(TAG, "Jalbelor init error: ${error?.message}")
                        }

                    })

            // These callbacks are registered only if init returned an instance. If jalbelorAPI is
            // null, ranging and experience events are never handled.
            jalbelorAPI?.onRangeBeacons(object : JalbelorAPI.CallbackDidRangeBeacons {
                override fun didRangeBeacons(beacons: MutableList<Beacon>) {
                    Log.d(TAG, "beacons found: ${beacons.size}")
                    if (beacons.size > 0) {
                        for (beacon in beacons) {
                            Log.d(TAG, "beacon found: ${beacon.name}")
                        }
                    }
                }
            })

            jalbelorAPI?.onCompleteExperiences(object : JalbelorAPI.CallbackDidCompleteExperiences {
                override fun didCompleteExperiences(beaconNearest: Beacon?, experiences: MutableList<Experience>) {
                    // Every experience is logged, but only CustomExp instances produce a
                    // notification.
                    for (experience in experiences) {
                        Log.d(TAG, "experience: $experience")
                        if (experience is CustomExp) {

                            // This runs once per custom experience. Creating a channel that
                            // already exists with the same ID does not add a second channel.
                            createExperienceChannel(applicationContext)

                            val metadata = BeaconMetadata.fromExperience(experience)
                            // May be null or empty. TextUtils.isEmpty treats both as empty, so
                            // such a notification has no tap action.
                            val clickUrl = metadata.deepLinkUrlString
                            Log.d(TAG, "experience notification being sent")
                            val builder = NotificationCompat.Builder(applicationContext, notificationExperienceChannelID)
                            builder.setContentTitle(experience.notificationTitle)
                            builder.setContentText(experience.notificationDescription)
                            builder.setSmallIcon(R.drawable.ar_icon)
                            builder.setAutoCancel(true)
                            builder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
                            builder.setTicker(experience.notificationDescription)
                            if (!TextUtils.isEmpty(clickUrl)) {
                                // The amended URL, not the raw one, becomes the intent's data.
                                val amendedClickUrl = metadata.appendToUrlString(clickUrl)
                                val intent = Intent(applicationContext, MainActivity::class.java)
                                intent.action = Intent.ACTION_VIEW
                                intent.data = Uri.parse(amendedClickUrl)
                                // Request code 0 is shared by all of these intents.
                                // FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent
                                // instead of creating a duplicate, and FLAG_IMMUTABLE stops
                                // receivers from altering it.
                                val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                                builder.setContentIntent(pendingIntent)
                            }
                            val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                            // The fixed id 0 makes each post replace the previous one. With three
                            // CustomExp items in one callback, only the third stays visible.
                            notificationManager?.notify(0, builder.build())

                        }
                    }
                }
            })

        }

        /**
         * Builds a minimal notification with only a title and an icon, and registers its channel
         * first.
         */
        fun createScanningNotification(context: Context): Notification {
            createScanningChannel(context)
            val scanNotification = NotificationCompat.Builder(context, notificationScanningChannelID)
                    .setContentTitle(context.getString(R.string.notification_scanning_text))
                    .setSmallIcon(R.drawable.ar_icon)
                    .build()
            return scanNotification
        }

        fun createScanningChannel(context: Context) {
            // Notification channels exist only from API 26. On older versions the builder's
            // channel ID is ignored and nothing is registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationName = context.getString(R.string.notification_scanning_channel_name)
                val notificationDescription = context.getString(R.string.notification_scanning_channel_description)
                // Minimum importance keeps the ongoing scanning notification silent and out of the
                // way.
                val importance = NotificationManager.IMPORTANCE_MIN
                val mChannel = NotificationChannel(notificationScanningChannelID, notificationName, importance)
                mChannel.description = notificationDescription
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(mChannel)
            }
        }

        fun createExperienceChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationName = context.getString(R.string.notification_experience_channel_name)
                val notificationDescription = context.getString(R.string.notification_experience_channel_description)
                // Default importance lets experience notifications make sound, unlike the scanning
                // channel.
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val mChannel = NotificationChannel(notificationExperienceChannelID, notificationName, importance)
                mChannel.description = notificationDescription
                // Full notification content is shown on the lock screen.
                mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(mChannel)
            }
        }

        /**
         * Runs sendConvertedExperience on a background thread. There is no onPostExecute, so the
         * returned true is never read.
         */
        class SendMetadataTask constructor(val metadata: BeaconMetadata) : AsyncTask<Void, Void, Boolean>() {
            override fun doInBackground(vararg params: Void?): Boolean {
                metadata.sendConvertedExperience()
                return true
            }
        }

    }

}

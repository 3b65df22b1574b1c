/*
 * Sets up process-wide services when the application starts and reports when the whole app moves
 * between foreground and background. onCreate stores the instance that the companion's get and
 * appContext return. It then starts analytics, plants a Timber tree that sends error-level logs to
 * Crashlytics, configures Amazon ads and registers this object with the process lifecycle. After
 * that, onStateChanged receives ON_START and ON_STOP for the process as a whole rather than for
 * each activity.
 */
package com.norvivia.spinner.free

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.norvivia.spinner.free.beacons.JalbelorController
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.ApptentiveEvents
import com.norvivia.spinner.free.settings.analytics.EventTracking
import com.norvivia.spinner.free.settings.analytics.TrackingManager
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.MRAIDPolicy
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import timber.log.Timber

class ARApp : SpinnerFreeApplication(), LifecycleEventObserver {
    companion object {
        val appContext: Context
            get() = get().applicationContext
        /**
         * Set in onCreate, so calling get or appContext before that throws, because the lateinit
         * field is still uninitialized.
         */
        private lateinit var instance : ARApp
        fun get() : ARApp {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any further setup, so code run by the calls below can already use get
        // and appContext.
        ARApp.instance = this

        initAnalytics()

        Timber.plant(CrashReportingTree())
        // Resets the stored profile user to an empty string on every process start.
        SharedPrefsManager.setProfileUser("")
        // The email key is attached to crash reports only when an email has been stored.
        if(SharedPrefsManager.getUserEmail().isNotEmpty()) {
            Firebase.crashlytics.setCustomKey("email", SharedPrefsManager.getUserEmail())
        }
        initAmazonAds()

        // Because this observes the process lifecycle, ON_START fires when the first activity
        // becomes visible and ON_STOP fires after the last one stops, not once per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        ApptentiveEvents.register(this)
        JalbelorController.initialize(applicationContext, null)
    }

    private fun initAnalytics() {
        TrackingManager.start()
        val publisherConfig: PublisherConfiguration = PublisherConfiguration.Builder()
                .publisherId("YOUR_COMSCORE_PUBLISHER_ID")
                .build()
        Analytics.getConfiguration().addClient(publisherConfig)
        Analytics.start(applicationContext)
    }

    private fun initAmazonAds() {
        AdRegistration.getInstance("YOUR_AMAZON_APP_KEY", applicationContext)
        AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                EventTracking.event(EventTracking.Event.APP_OPENED)
                // The stored user location is discarded each time the app returns to the
                // foreground.
                SharedPrefsManager.clearUserLocation()
                Firebase.crashlytics.log("applicationWillEnterForeground")
            }
            Lifecycle.Event.ON_STOP -> {
                EventTracking.event(EventTracking.Event.APP_BACKGROUNDED)
                Firebase.crashlytics.log("applicationDidEnterBackground")
            }
            else -> {}
        }
    }

    /**
     * Logs through the standard debug tree and also records error-level entries in Crashlytics.
     */
    inner class ARDebugTree : Timber.DebugTree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            super.log(priority, tag, message, t)
            if (priority == Log.ERROR) {
                // When no throwable is passed, the message is wrapped in a new Exception so
                // Crashlytics still receives an exception to record.
                val crashLog = if (t != null) t else Exception(message)
                Firebase.crashlytics.recordException(crashLog)
            }
        }
    }

    /**
     * This is the tree planted in onCreate. It writes nothing to logcat and only forwards
     * error-level entries to Crashlytics.
     */
    inner class CrashReportingTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (priority == Log.ERROR) {
                val crashLog = if (t != null) t else Exception(message)
                Firebase.crashlytics.recordException(crashLog)
            }
        }
    }
}

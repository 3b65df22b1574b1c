/*
 * Keeps an Android service alive for a session and drives a one-second processing loop on a
 * Handler. Static methods start and stop the service through JalbelorBase's application context. A
 * static started flag makes repeated start or stop requests no-ops. The foreground mode travels as
 * an intent extra, and on Android O and later onStartCommand uses it to call startForeground with
 * the saved notification or a default one. onCreate posts the loop and onDestroy removes it. Each
 * tick processes the server queues and the idle pulse only while beacons are known, and pulses any
 * geofence and NFC events on every tick.
 */
package com.jalbelor.footmarkssdkm2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.jalbelor.footmarkssdkm2.beacon.BeaconEventDispatcher;
import com.jalbelor.footmarkssdkm2.bt.BluetoothScanner;
import com.jalbelor.footmarkssdkm2.location.GeofenceTransitionsIntentService;
import com.jalbelor.footmarkssdkm2.server.JalbelorPulseService;
import com.jalbelor.footmarkssdkm2.server.Response;
import com.jalbelor.footmarkssdkm2.server.ServerCommunicator;
import com.jalbelor.footmarkssdkm2.server.ServerRequestQueue;
import com.jalbelor.footmarkssdkm2.server.ServerSyncQueue;
import com.jalbelor.footmarkssdkm2.util.Log;

/*
* Service that stays alive during an active session. Allows processing
 * various background tasks.
 *
 */
public class JalbelorBackgroundService  extends Service {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * the loop runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Static and set as soon as a start is requested, not when onCreate runs; stopService2 clears
     * it, and it decides whether start or stop requests do anything.
     */
    private static boolean started = false;
    /**
     * Refers to the running service only between onCreate and onDestroy.
     */
    private static JalbelorBackgroundService instance;
    /**
     * This and foreground hold the first successful start request, so restartService can repeat it
     * with the same mode and notification.
     */
    private static Notification foregroundNotification;
    private static boolean foreground;


    /**
     * A single Runnable instance is kept so that removeCallbacks in cancelProcessing can match the
     * one posted by postDelayedProcessing.
     */
    private Runnable processingRunnable = () -> runProcessingLoop();


    public JalbelorBackgroundService() {
        ;
    }


    /**
     * init Foreground service with notification
     */
    static void startForeground2(@Nullable Notification notification) {
        // The notification may be null; onStartCommand then builds a default one and keeps it.
        startServiceWith(notification, true);
    }

    public static synchronized void restartService() {
        try {

            // If started is still true, startServiceWith only restarts Bluetooth scanning and
            // skips the service start, so a real restart needs a stop first.
            startServiceWith(foregroundNotification, foreground );
            Log.i(LOG_TAG, "SERVICELIFE: Restarting the service");
        } catch (Exception ex) {
            Log.w(LOG_TAG, "SERVICELIFE: Restarting the service failed: " + ex);
        }
        
    }
    /**
     * starts the service
     */
    private static synchronized void startServiceWith(Notification notification, boolean foreground) {
        Log.d(LOG_TAG, "SERVICELIFE: Service start requested with foreground:%1$b, %2$s notification and started:%3$b", foreground, notification==null?"default":notification.toString(), started);

        // Scanning starts before the started check, so even a duplicate request restarts scanning.
        BluetoothScanner.getInstance().startScanning();

        if (!started) {
            // The mode and notification are recorded only on a first start; duplicate requests
            // leave them unchanged.
            foregroundNotification = notification;
            JalbelorBackgroundService.foreground = foreground;
            Intent serviceIntent = createServiceIntent();
            // onStartCommand reads this extra to decide whether to go foreground.
            serviceIntent.putExtra(FOREGROUND, foreground);
            // On O and later a foreground start must use startForegroundService, and the service
            // must then call startForeground, which onStartCommand does when the extra is true.
            if (foreground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                JalbelorBase.getApplicationContext().startForegroundService(serviceIntent);
            } else {
                JalbelorBase.getApplicationContext().startService(serviceIntent);
            }
            // Set right after the request, so a second call made before onCreate runs is still
            // ignored.
            started = true;
        } else {
            Log.w(LOG_TAG, "SERVICELIFE: service already started");
        }
    }

    @NonNull
    private static Intent createServiceIntent() {
        return new Intent(JalbelorBase.getApplicationContext(), JalbelorBackgroundService.class);
    }


    /**
     *  starts the service in background mode.
     *  Doesnt show any notifications.
     */
    static void startBackground(Notification notification) {
        // The notification is saved, but with the extra false onStartCommand never shows it.
        startServiceWith(notification, false);
    }

    public static boolean isStarted(){
        return started;
    }

    /**
     * Stops the background scanning and the service.
     */
    public synchronized static void stopServiceAndScanning() {
        Log.i(LOG_TAG, "SERVICELIFE: stopServiceAndScanning called");

        // Scanning is stopped even when the service is already stopped.
        BluetoothScanner.getInstance().stopScanning();
        stopService2();

    }

    public synchronized static void stopService2() {
        Log.i(LOG_TAG, "SERVICELIFE: stopService called with started:%1$b", started);
        if (started ) {
            // A fresh intent naming this class is enough for stopService to find the running
            // instance.
            JalbelorBase.getApplicationContext().stopService(createServiceIntent());
            started = false;
        } else {
            Log.w(LOG_TAG, "SERVICELIFE: service already stopped");
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start and
        // stop.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // If the service is created while JalbelorBase has no context, its own application context
        // is installed, which also runs setApplicationContext's setup.
        if (JalbelorBase.getApplicationContext() == null) {
            JalbelorBase.setApplicationContext(getApplicationContext());
        }

        Log.i(LOG_TAG, "service class created");

        // Without this first post the self-rescheduling loop would never start.
        scheduleProcessing();
    }

    public void scheduleProcessing() {

        postDelayedProcessing();
    }

    // the processing loop reschedules itself through this call every second
    private void postDelayedProcessing() {
        final long delay = 1000;
        handler.postDelayed(processingRunnable, delay);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below O no startForeground call is made, so the service runs without a notification
        // whatever mode was asked for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (intent != null
                    && intent.getExtras() != null
                    && intent.getExtras().getBoolean(FOREGROUND)) {
                Log.i(LOG_TAG, "onStartCommand for Android versions >= O, switching to foreground service");
                // The default notification is built once and kept in the static field for later
                // starts.
                foregroundNotification = (foregroundNotification == null? createNotification(this):foregroundNotification);
                // The fixed NOTIFICATIONID means repeated calls replace the same notification
                // rather than add new ones.
                startForeground(NOTIFICATIONID, foregroundNotification);
            } else {
                Log.i(LOG_TAG, "onStartCommand for Android versions >= O, but requested in background mode");
            }
        } else {
            Log.i(LOG_TAG, "onStartCommand for Android versions < O");
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        Log.i(LOG_TAG, "service class destroyed");
        // Without removing the pending callback, the Handler would keep running the loop, which
        // reposts itself, after the service is gone.
        cancelProcessing();
    }

    public void cancelProcessing() {
        handler.removeCallbacks(processingRunnable);
    }

    /**
     * The parameter supplies only the channel strings. The builder, title and text use
     * JalbelorBase's context, which must already be set.
     */
    private static Notification createNotification(Context application) {
        // On O and later a notification must name an existing channel, so the channel is created
        // first.
        createNotificationChannel(application);
        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(JalbelorBase.getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setContentTitle(JalbelorBase.getApplicationContext().getString(R.string.notification_default_notification_title))
                .setContentText(JalbelorBase.getApplicationContext().getString(R.string.notification_default_notification_message))
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true);
        return builder.build();
    }


    private static void createNotificationChannel(Context application) {
        // Notification channels exist only from O on; earlier versions need none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Log.i(LOG_TAG, "Context is %1Ss", JalbelorBase.getApplicationContext());
        final CharSequence name = application.getString(R.string.notification_default_channel_name);
        final String description = application.getString(R.string.notification_default_channel_description);
        NotificationChannel channel
                = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(description);
        NotificationManager notificationManager =
                JalbelorBase.getApplicationContext().getSystemService(NotificationManager.class);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }

    }


    private void pulseGeofences() {

        // One pulse request is sent per pending geofence event, each with its own response
        // callback.
        for(GeofenceTransitionsIntentService.RegionEvent event: BeaconEventDispatcher.getInstance().getGeofenceEvents()){
            // The lambda captures the event so the response can be logged against its request id
            // and state.
            ServerCommunicator.pulseGeofence(event.getRequestId(), event.getState(), (response) -> onGeofencePulsed(event, response));
        }
    }

    private static void onGeofencePulsed(GeofenceTransitionsIntentService.RegionEvent event, Response response) {
        // Hands the response to the shared pulse-result handling, tagged as a geofence pulse, with
        // no second argument.
        JalbelorPulseService.processPulseResults(response, null, PulseEvents.PulseType.geofence);
        Log.v(LOG_TAG, "Done pulsing geofence %1$s, state %2$s with response %3$s",
                event.getRequestId(), event.getState(), response.getResult());
    }


    private void pulseNfcs() {

        for(NFCActivity.NfcEvent event: BeaconEventDispatcher.getInstance().getNfcEvents()){
            // The lambda calls the onGeofencePulsed overload chosen by the NfcEvent type, so the
            // result is tagged as an nfc pulse.
            ServerCommunicator.pulseNfc(event.getTagId(), (response) -> onGeofencePulsed(event, response));
        }
    }

    private static void onGeofencePulsed(NFCActivity.NfcEvent event, Response response) {
        JalbelorPulseService.processPulseResults(response, null, PulseEvents.PulseType.nfc);
        Log.v(LOG_TAG, "Done pulsing nfc %1$s with response %2$s",
                event.getTagId(), response.getResult());
    }

    private void runProcessingLoop() {
        // Rescheduling comes first, so the next run is queued about one second after this one
        // starts rather than after the work below finishes.
        postDelayedProcessing();
        int count = BeaconEventDispatcher.getInstance().getBeaconCount();

        // With a count of 0, the request queue, sync queue and idle pulse are all skipped; with,
        // for example, 3 beacons, all three run in that order.
        if (count != 0) {

            Log.v(LOG_TAG, "Running the processing loop with %1$d beacons in the list", count);
            ServerRequestQueue.getInstance().process();
            ServerSyncQueue.getInstance().process();
            JalbelorPulseService.getInstance().performPulseIdle();
        } else {
            Log.v(LOG_TAG, "No beacons in the list, nothing to process");
        }

        // Geofence and NFC pulses run on every tick, whatever the beacon count.
        pulseGeofences();
        pulseNfcs();
    }

    private static final String LOG_TAG = "JalbelorBackgroundService";
    private static final String NOTIFICATION_CHANNEL_ID = "default";
    /**
     * Extra key shared by startServiceWith, which writes it, and onStartCommand, which reads it.
     */
    private static final String FOREGROUND = "foreground";
    private static final int NOTIFICATIONID = 7904;

}

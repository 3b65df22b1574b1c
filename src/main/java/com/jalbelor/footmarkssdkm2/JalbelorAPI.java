package com.jalbelor.footmarkssdkm2;

import android.app.Notification;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbelor.footmarkssdkm2.experiences.Experience;
import com.jalbelor.footmarkssdkm2.nearest.NearestBeacon;

import java.util.List;

/**
 * Initial class of Jalbelor SDK, needed to initiate scanning and get information from server
 * <p/>
 * <p lang="en">
 * Base class for SDK API
 * </p>
 */
public abstract class JalbelorAPI {
    /**
     * Callback for 'init' method
     */
    public interface InitCallback {
        /**
         * Called once initialisation has succeeded.
         */
        void onSuccess();

        /**
         * Errors arrive as a JalbelorSdkError, unlike CallbackNearestBeacon, which gets a plain
         * message string.
         */
        void onError(JalbelorSdkError error);
    }

    /**
     * Callback for 'getNearestBeacon' method
     */
    public interface CallbackNearestBeacon {
        /**
         * Receives the nearest beacon found.
         */
        void onSuccess(NearestBeacon nearestBeacon);

        /**
         * Receives only a text message, with no error object.
         */
        void onError(String message);
    }

    /**
     * @param context      Android context
     * @param appKey       Application Key {@code String}
     * @param appSecret    Application Secret {@code String}
     * @param environment  Environment to connect to {@code String}
     * @param initCallback callback for initialization.
     * @return instance of the SDK
     */
    public static JalbelorAPI init(@NonNull Context context, String appKey, String appSecret, String environment, @NonNull final InitCallback initCallback) {
        // Each call builds a new JalbelorApiImpl; nothing here caches or reuses an earlier
        // instance. The returned object comes back at once, and the outcome of initialisation is
        // reported through initCallback, which must not be null.
        return new JalbelorApiImpl(context, appKey, appSecret, environment, initCallback);
    }

    /**
     * @param context      Android context
     * @param appKey       Application Key {@code String}
     * @param appSecret    Application Secret {@code String}
     * @param initCallback callback for initialization.
     * @return instance of the SDK
     */
    public static JalbelorAPI init(@NonNull Context context, String appKey, String appSecret, @NonNull final InitCallback initCallback) {
        // Same as the overload above, but no environment is passed to JalbelorApiImpl.
        return new JalbelorApiImpl(context, appKey, appSecret, initCallback);
    }

    /**
     * @param callback scan results listener
     * @return current instance
     */
    public abstract JalbelorAPI onRangeBeacons(CallbackDidRangeBeacons callback);

    /**
     * @param callback experience events listener
     * @return current instance
     */
    public abstract JalbelorAPI onCompleteExperiences(CallbackDidCompleteExperiences callback);

    /**
     * Starts scanning.
     * Result will be returned in {@link InitCallback} object.
     *
     * @param initCallback Returns callback with
     *                     {@code success} or {@code error} in case of error
     * @return if scan was already started or not
     */
    public abstract boolean startScan(@Nullable final InitCallback initCallback);

    /**
     * Starts scanning with the given notification.
     * Result will be returned in {@link InitCallback} object.
     *
     * @param initCallback Returns callback with
     *                     {@code success} or {@code error} in case of error
     * @return if scan was already started or not
     */
    public abstract boolean startScan(@Nullable Notification notification, @Nullable final InitCallback initCallback);

    /**
     * Starts scanning in background or foreground.
     * Result will be returned in {@link InitCallback} object.
     *
     * @param initCallback Returns callback with
     *                     {@code success} or {@code error} in case of error
     * @return if scan was already started or not
     */
    public abstract boolean startScan(@Nullable Notification notification, boolean startForeground,
                                      @Nullable final InitCallback initCallback);

    /**
     * Stops scanning (if it was previously started with {@link #startScan(InitCallback)}).
     */
    public abstract void stopScan();

    /**
     * Returns current scanning state: {@code true} for scanning in progress; {@code false}
     * otherwise.
     *
     * @return boolean state of scanning
     */
    public abstract boolean isScanning();

    /**
     * Setting up push notification token.
     *
     * @param token push notification token
     */
    public abstract void setFCMToken(@NonNull String token);

    /**
     * Returns nearest beacon info in callback.
     *
     * @param callback used to sent result object to upper layers
     */
    public abstract void getNearestBeacon(final CallbackNearestBeacon callback);

    /**
     * Returns nearest beacon info in callback.
     *
     * @param includedTags tags to be included in scan
     * @param excludedTags tags to be excluded from scan
     * @param callback     used to sent result object to upper layers
     */
    public abstract void getNearestBeacon(@Nullable String includedTags, @Nullable String excludedTags, @NonNull final CallbackNearestBeacon callback);

    /**
     * Called to receive scanning results
     */
    public interface CallbackDidRangeBeacons {
        /**
         * @param beaconList list of beacons detected at scan
         */
        void didRangeBeacons(@NonNull List<Beacon> beaconList);
    }

    /**
     * Called to receive experiences info.
     */
    public interface CallbackDidCompleteExperiences {
        /**
         * @param beacon         received beacon
         * @param experienceList list of completed experiences
         */
        void didCompleteExperiences(@Nullable Beacon beacon, @NonNull List<Experience> experienceList);
    }
}

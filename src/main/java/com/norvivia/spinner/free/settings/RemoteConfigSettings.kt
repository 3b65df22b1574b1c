package com.norvivia.spinner.free.settings

import android.app.Activity
import androidx.core.content.pm.PackageInfoCompat
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.norvivia.spinner.free.ARApp

/**
 * Start-up settings from remote configuration: the lowest supported version, the newest published
 * version and the what's-new text. fetchConfig fetches and activates them; the values read are the
 * active ones (what an earlier fetch activated), else the values shipped with the app (DEFAULTS).
 */
object RemoteConfigSettings {

    /** This build's version code, from its package. */
    private val versionCode: Long
        get() = ARApp.appContext.let {
            PackageInfoCompat.getLongVersionCode(it.packageManager.getPackageInfo(it.packageName, 0))
        }

    enum class SettingName(val key: String) {
        MIN_VERSION("min_version"),
        LATEST_VERSION("latest_version"),
        WHATS_NEW("whats_new")
    }

    private val DEFAULTS = mapOf(
        SettingName.MIN_VERSION to "0",
        SettingName.LATEST_VERSION to "0",
        SettingName.WHATS_NEW to "<b>What's new</b><br/>Spin the Dinner Spinner, save favorites to your recipe box and build your shopping list."
    )

    private val remoteConfig by lazy {
        FirebaseRemoteConfig.getInstance().apply { setDefaultsAsync(DEFAULTS.mapKeys { it.key.key }) }
    }

    fun fetchConfig(activity: Activity, onDone: () -> Unit) {
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity) { onDone() }
    }

    fun getString(name: SettingName): String = remoteConfig.getString(name.key)

    private fun getLong(name: SettingName): Long = remoteConfig.getLong(name.key)

    /** This version is below the lowest supported one. */
    fun isUpgradeRequired(): Boolean = versionCode < getLong(SettingName.MIN_VERSION)

    /** A newer version exists and the user has not skipped the offer yet. */
    fun showUpgradeAvailable(): Boolean =
        versionCode < getLong(SettingName.LATEST_VERSION) && SharedPrefsManager.upgradeAvailableSkippedCount == 0

    /** The what's-new text of this version has not been shown yet. */
    fun showWhatsNewDialog(): Boolean =
        SharedPrefsManager.versionWhatsNewViewed < versionCode && getString(SettingName.WHATS_NEW).isNotEmpty()
}

package com.norvivia.spinner.free.settings

import android.app.Activity

/**
 * Start-up settings: the lowest supported version, the newest published version and the
 * what's-new text. No remote configuration service is available, so the values shipped with the
 * app (DEFAULTS) are the ones used and fetchConfig finishes at once.
 */
object RemoteConfigSettings {

    /** This build's version code (the one SharedPrefsManager stores). */
    private const val VERSION_CODE = 269L

    enum class SettingName(val key: String) {
        MIN_VERSION("min_version"),
        LATEST_VERSION("latest_version"),
        WHATS_NEW("whats_new")
    }

    private val DEFAULTS = mapOf(
        SettingName.MIN_VERSION to "0",
        SettingName.LATEST_VERSION to VERSION_CODE.toString(),
        SettingName.WHATS_NEW to "<b>What's new</b><br/>Spin the Dinner Spinner, save favorites to your recipe box and build your shopping list."
    )

    fun fetchConfig(activity: Activity, onDone: () -> Unit) {
        onDone()
    }

    fun getString(name: SettingName): String = DEFAULTS[name] ?: ""

    private fun getLong(name: SettingName): Long = getString(name).toLongOrNull() ?: 0L

    /** This version is below the lowest supported one. */
    fun isUpgradeRequired(): Boolean = VERSION_CODE < getLong(SettingName.MIN_VERSION)

    /** A newer version exists and the user has not skipped the offer yet. */
    fun showUpgradeAvailable(): Boolean =
        VERSION_CODE < getLong(SettingName.LATEST_VERSION) && SharedPrefsManager.upgradeAvailableSkippedCount == 0

    /** The what's-new text of this version has not been shown yet. */
    fun showWhatsNewDialog(): Boolean =
        SharedPrefsManager.versionWhatsNewViewed < VERSION_CODE && getString(SettingName.WHATS_NEW).isNotEmpty()
}

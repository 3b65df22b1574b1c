/*
 * Sends user traits to Segment. The companion track fills an instance from stored preferences and
 * the followed tastes; the instance track then turns its fields into Traits through Gson and calls
 * identify.
 */
package com.norvivia.spinner.free.models

import android.content.Context

import com.norvivia.spinner.free.helpers.SharedPrefsManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.segment.analytics.Analytics
import com.segment.analytics.Traits

class UserTracking {
    var avatar: String? = null

    /**
     * member id
     */
    var allrecipesMemberId: String? = null
    var allrecipesTastePreferences: List<String>? = null

    fun track(context: Context) {
        val gson = Gson()
        val pretty = gson.toJson(this)
        val data = gson.fromJson<Map<String, Any?>>(pretty, object : TypeToken<Map<String?, Any?>?>() {}.type)
        val traits = Traits()
        for (key in data.keys) traits.put(key, data[key])
        // The member id also serves as the Segment user id; no options are passed.
        Analytics.with(context).identify(allrecipesMemberId, traits, null)
    }

    companion object {
        @JvmStatic
        fun reset(context: Context) {
            Analytics.with(context).reset()
        }

        /**
         * @param tastes the tastes the user follows
         */
        @JvmStatic
        fun track(context: Context, tastes: FollowedTastes) {
            val prefsManager = SharedPrefsManager.get(context)
            val ut = UserTracking()
            ut.avatar = prefsManager.userPhotoUrl
            // The id is converted even when zero or negative, unlike the empty string
            // ScreenTracking sends.
            ut.allrecipesMemberId = Integer.toString(prefsManager.userId)
            val taste = tastes.myTastes
            // A null myTastes leaves the list null, so Gson leaves it out of the traits.
            ut.allrecipesTastePreferences = taste?.map { it.name }
            ut.track(context)
        }
    }
}

package com.norvivia.spinner.free

import android.content.DialogInterface
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.server.StandIn
import java.time.Duration

/** A lowest supported version above this build's, fetched from remote config, asks for the upgrade at the next start. */
@RunWith(RobolectricTestRunner::class)
class UpgradeDialogTest {
    init {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.norvivia.spinner.free.com.squareup.picasso")
    }

    @Before
    fun seed() = StandIn.reset()

    @Test
    fun aHigherMinimumVersionShowsUpgradeRequired() {
        StandIn.remoteConfig("min_version", "300")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val end = System.currentTimeMillis() + 10_000
        while (FirebaseRemoteConfig.getInstance().getLong("min_version") != 300L && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }

        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(next.getString(R.string.confirm_title_update_required), shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("market://details?id=com.norvivia.spinner.free", shadowOf(next).nextStartedActivity.data.toString())
    }
}

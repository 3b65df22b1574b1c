package com.norvivia.spinner.free

import android.os.Looper
import androidx.navigation.findNavController
import com.apptentive.android.sdk.MessageCenterActivity
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** More options' Send Feedback opens the feedback message center. */
@RunWith(RobolectricTestRunner::class)
class MoreOptionsTest {
    init {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.norvivia.spinner.free.com.squareup.picasso")
    }

    @Test
    fun sendFeedbackOpensTheMessageCenter() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_more_options)
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<android.view.View>(R.id.settings_feedback_button).performClick()
        assertEquals(MessageCenterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}

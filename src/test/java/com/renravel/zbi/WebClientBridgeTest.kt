package com.renravel.zbi

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WebClientBridgeTest {

    @Test
    fun commandsAreDispatchedAndAnswered() {
        val page = ZBiTestPage()

        val orientation = page.exec("AdCommand.getOrientationProperties", """{"requestId":"r1"}""")
        assertTrue(orientation[0], orientation[0].startsWith("javascript:try{Api.clientCallback('r1', '{"))
        assertTrue(orientation[0].contains("\"forceOrientation\":\"NONE\""))
        assertTrue(orientation.last().contains("Api.queueReady()"))

        val audio = page.exec("NativeUICommand.playAudio", """{"requestId":"r2"}""")
        assertTrue(audio[0], audio[0].contains("Api.clientErrorCallback('r2', {") && audio[0].contains("\"code\":6"))

        // registered now: a missing screenName is reported, not "command not found"
        val unfollow = page.exec("OneTouchSocialCommand.unfollow", """{"requestId":"r3"}""")
        assertTrue(unfollow[0], unfollow[0].contains("Api.clientErrorCallback('r3'") && unfollow[0].contains("\"code\":7"))

        // an unknown command is only logged; the page's queue is still released
        assertEquals(listOf("javascript:try{Api.queueReady();}catch(e){ console.log('Error executing resetWebQueue: ' + e);}"),
            page.exec("NoSuchCommand.run", """{"requestId":"r4"}"""))

        // a command the page sends with no parameters ("null") still runs
        page.exec("AdCommand.close", "null")
        assertTrue(page.activity.isFinishing)
    }

    @Test
    fun showDialogAnswersThePressedButton() {
        val page = ZBiTestPage()
        page.exec("NativeUICommand.showDialog", """{"requestId":"d1","title":"Hi","body":"Pick","buttons":["Yes","No"]}""")

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(page.webView.loaded.any { it.startsWith("javascript:try{Api.clientCallback('d1', '{\"pressedButtonLabel\":\"No\"}')") })
    }
}

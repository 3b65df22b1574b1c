package com.renravel.zbi

import android.content.Intent
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NativeUICommandsTest {
    private val page = ZBiTestPage()

    private fun run(command: String, params: String): Intent {
        val replies = page.exec(command, params)
        assertTrue("$command: $replies", replies[0].startsWith("javascript:try{Api.clientCallback('n1', 'null')"))
        return shadowOf(page.activity).nextStartedActivity
    }

    @Test
    fun composersAreOpenedWithTheGivenContent() {
        run("NativeUICommand.sendEmail", """{"requestId":"n1","recipients":["a@example.com","b@example.com"],"subject":"Menu","body":"<b>Soup</b>"}""").let {
            val email = it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, email.action)
            assertArrayEquals(arrayOf("a@example.com", "b@example.com"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
            assertEquals("Soup", email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString())
        }
        run("NativeUICommand.sendSMS", """{"requestId":"n1","recipients":["555","777"],"body":"Dinner?"}""").let {
            assertEquals("555;777;", it.getStringExtra("address")); assertEquals("Dinner?", it.getStringExtra("sms_body"))
        }
        run("NativeUICommand.createCalendarEvent", """{"requestId":"n1","event":{"start":"2026-12-24T18:00+0000","end":"2026-12-24T20:00+0000","summary":"Dinner","recurrence":{"frequency":"weekly","interval":2}}}""").let {
            assertEquals(Intent.ACTION_EDIT, it.action)
            assertEquals("Dinner", it.getStringExtra("title"))
            assertEquals("FREQ=WEEKLY;INTERVAL=2", it.getStringExtra("rrule"))
            assertEquals(1798135200000L, it.getLongExtra("beginTime", 0))
        }
        run("NativeUICommand.launchAppOrViewInStore", """{"requestId":"n1","Google":{"packageName":"com.example.app","storeKey":"market://details?id=com.example.app"},"Amazon":{}}""").let {
            assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("market://details?id=com.example.app", it.dataString)
        }
        run("NativeUICommand.openExternalLink", """{"requestId":"n1","url":"tel:5551234"}""").let {
            assertEquals(Intent.ACTION_DIAL, it.action)
        }
    }

    @Test
    fun getUrlAnswersWithThePageBody() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/menu") { it.sendResponseHeaders(200, 9); it.responseBody.use { b -> b.write("Soup 'n'".toByteArray()) } }
        server.start()
        try {
            page.exec("NativeUICommand.getURL", """{"requestId":"g1","url":"http://127.0.0.1:${server.address.port}/menu"}""")
            for (i in 0 until 1000) {
                shadowOf(Looper.getMainLooper()).idle()
                if (page.webView.loaded.any { it.contains("'g1'") }) break
                Thread.sleep(20)
            }
            assertTrue(page.webView.loaded.toString(), page.webView.loaded.any { it.startsWith("javascript:try{Api.clientCallback('g1', 'Soup%20%27n%27')") })
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun missingParametersAreReported() {
        val replies = page.exec("NativeUICommand.playVideo", """{"requestId":"n2"}""")
        assertTrue(replies[0], replies[0].startsWith("javascript:try{Api.clientErrorCallback('n2', {") && replies[0].contains("\"code\":7"))
    }
}

package com.renravel.zbi

import android.content.Intent
import android.net.Uri
import com.renravel.zbi.activities.MicrositeActivity
import com.renravel.zbi.activities.VideoActivity
import com.renravel.zbi.webplayer.WebPlayerWebViewClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RoutesTest {
    private val page = ZBiTestPage()
    private val client = WebPlayerWebViewClient(page.webView)

    /** The intent started when the page navigates to url. */
    private fun route(url: String): Intent {
        assertTrue(url, client.shouldOverrideUrlLoading(page.webView, url))
        return shadowOf(page.activity).nextStartedActivity
    }

    @Test
    fun eachRouteStartsItsIntent() {
        route("tel:5551234").let {
            assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:5551234", it.dataString)
        }
        assertEquals(Intent.ACTION_VIEW, route("geo:47.6,-122.3").action)
        route("mailto:cook@example.com?subject=Hi%20there&body=Dinner").let {
            assertEquals(Intent.ACTION_SEND, it.action)
            assertArrayEquals(arrayOf("cook@example.com"), it.getStringArrayExtra(Intent.EXTRA_EMAIL))
            assertEquals("Hi there", it.getStringExtra(Intent.EXTRA_SUBJECT))
            assertEquals("Dinner", it.getStringExtra(Intent.EXTRA_TEXT))
        }
        route("sms:5551234?body=See%20you").let {
            assertEquals("vnd.android-dir/mms-sms", it.type)
            assertEquals("5551234", it.getStringExtra("address")); assertEquals("See you", it.getStringExtra("sms_body"))
        }
        route("zzvideo://media.example/clip").let {
            assertEquals(VideoActivity::class.java.name, it.component!!.className)
            assertEquals("http://media.example/clip", it.getStringExtra(VideoActivity.EXTRA_VIDEO_URL))
        }
        assertEquals(VideoActivity::class.java.name, route("http://media.example/a.mp4").component!!.className)
        route("zzbrandblast://brand.example/site").let {
            assertEquals(MicrositeActivity::class.java.name, it.component!!.className)
            assertEquals(Uri.parse("http://brand.example/site"), it.getParcelableExtra<Uri>(MicrositeActivity.EXTRA_URI))
        }
        route("zzbrowser://shop.example/").let {
            assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("http://shop.example/", it.dataString)
        }
        // plain web pages stay in the WebView
        assertFalse(client.shouldOverrideUrlLoading(page.webView, "https://www.example.com/"))
        assertNull(shadowOf(page.activity).nextStartedActivity)
    }

    @Test
    fun openExternalLinkFallsBackToTheMicrosite() {
        page.exec("NativeUICommand.openExternalLink", """{"requestId":"o1","url":"page.html"}""")
        val intent = shadowOf(page.activity).nextStartedActivity
        assertEquals(MicrositeActivity::class.java.name, intent.component!!.className)
        assertEquals(Uri.parse("page.html"), intent.getParcelableExtra<Uri>(MicrositeActivity.EXTRA_URI))
    }
}

package com.renravel.zbi

import android.app.Activity
import android.os.Looper
import com.renravel.ZBiMASTAdView.ZBiMASTAdDelegate
import com.renravel.ZBiMASTAdView.ZBiMASTAdView
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdViewTest {
    private val creative = "<html><body><script>ZBiBridge.exec('AdCommand.close')</script>Ad</body></html>"
    private var query: String? = null
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/ad") { exchange ->
            query = exchange.requestURI.rawQuery
            val body = (if (query!!.contains("zone=2")) creative else "").toByteArray()
            exchange.sendResponseHeaders(200, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    private fun load(zone: Int): List<String> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        val ad = ZBiMASTAdView(activity, 1, zone, false)
        ad.adRequest.setProperty("ad_server_url", "http://127.0.0.1:${server.address.port}/ad")
        ad.adRequest.setProperty("size_x", 320)
        ad.adDelegate.setAdDownloadHandler(object : ZBiMASTAdDelegate.AdDownloadEventHandler {
            override fun onDownloadBegin(sender: ZBiMASTAdView) { events += "begin" }
            override fun onDownloadError(sender: ZBiMASTAdView, error: String) { events += "error: $error" }
            override fun onDownloadEnd(sender: ZBiMASTAdView) {
                events += "end"
                assertEquals(creative, shadowOf(sender.webView).lastLoadDataWithBaseURL.data)
                assertSame(sender.webView, ZBi.getInstance().webView)
            }
            override fun onAdViewable(sender: ZBiMASTAdView) { events += "viewable" }
        })
        ad.update()
        for (i in 0 until 1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (events.size > 1) break
            Thread.sleep(20)
        }
        return events
    }

    @Test
    fun bannerShowsTheServedCreative() {
        assertEquals(listOf("begin", "end"), load(2))
        assertTrue(query, query!!.startsWith("count=1&key=1&site=1&zone=2&ua=") && query!!.endsWith("&size_x=320"))
    }

    @Test
    fun noAdIsReportedAsAnError() {
        assertEquals(listOf("begin", "error: No ad available"), load(3))
    }
}

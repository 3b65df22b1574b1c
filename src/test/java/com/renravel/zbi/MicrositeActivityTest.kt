package com.renravel.zbi

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.renravel.zbi.activities.MicrositeActivity
import com.renravel.zbi.activities.VideoActivity
import com.renravel.zbi.utilities.ResourceUtility
import com.renravel.zbi.webplayer.WebClientBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import android.widget.VideoView

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MicrositeActivityTest {

    @Test
    fun opensThePageWithZBiInjected() {
        val page = ZBiTestPage()
        page.exec("AdCommand.open", """{"requestId":"m1","url":"http://brand.example/site","showChrome":false}""")
        val intent = shadowOf(page.activity).nextStartedActivity

        val microsite = Robolectric.buildActivity(MicrositeActivity::class.java, intent).setup().get()
        val webView = microsite.findViewById<WebView>(ResourceUtility.getIdByName(microsite, MicrositeActivity.WEBVIEW_NAME))
        val url = shadowOf(webView).lastLoadedUrl
        assertTrue(url, url.startsWith("http://brand.example/site?zbi=2.0&adlib=4.0&one_touch_social=1.2"))
        assertTrue(shadowOf(webView).getJavascriptInterface(ZBi.BRIDGE_NAME) is WebClientBridge)
        assertSame(webView, ZBi.getInstance().webView)
        assertEquals(View.GONE, microsite.findViewById<View>(ResourceUtility.getIdByName(microsite, MicrositeActivity.CHROME_BAR_NAME)).visibility)

        microsite.findViewById<View>(ResourceUtility.getIdByName(microsite, MicrositeActivity.BUTTON_CLOSE_NAME)).performClick()
        assertTrue(microsite.isFinishing)
        // the banner's page is answered again once it calls
        assertTrue(page.exec("AdCommand.getOrientationProperties", """{"requestId":"m2"}""")[0].contains("clientCallback('m2'"))
    }

    @Test
    fun videoPlaysTheResolvedUrl() {
        val intent = Intent().putExtra(VideoActivity.EXTRA_VIDEO_URL, "rtsp://media.example/clip")
        val video = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        val player = video.findViewById<VideoView>(ResourceUtility.getIdByName(video, "com_renravel_zbi_videoPlayer"))
        for (i in 0 until 100) {
            ShadowLooper.idleMainLooper()
            if (shadowOf(player).videoURIString != null) break
            Thread.sleep(20)
        }
        assertEquals(Uri.parse("rtsp://media.example/clip").toString(), shadowOf(player).videoURIString)
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(player).currentVideoState)
    }
}

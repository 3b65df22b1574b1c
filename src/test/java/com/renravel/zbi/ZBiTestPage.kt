package com.renravel.zbi

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.renravel.zbi.webplayer.WebClientBridge
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** A WebView that keeps every URL loaded into it: the replies the bridge sends to the page. */
class RecordingWebView(context: Context) : WebView(context) {
    val loaded = mutableListOf<String>()
    override fun loadUrl(url: String) {
        loaded += url
        super.loadUrl(url)
    }
}

/** An activity hosting a ZBi web player, and the page side of its bridge. */
class ZBiTestPage {
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val webView = RecordingWebView(activity).also { ZBi.getInstance().setup(it) }
    val bridge = shadowOf(webView).getJavascriptInterface(ZBi.BRIDGE_NAME) as WebClientBridge

    /** Runs the command as the page's JavaScript does and returns the replies the page got. */
    fun exec(command: String, params: String): List<String> {
        val from = webView.loaded.size
        bridge.exec(command, params)
        shadowOf(Looper.getMainLooper()).idle()
        return webView.loaded.subList(from, webView.loaded.size).toList()
    }
}

package com.renravel.zbi.webplayer;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the web player: the page's console messages (the bridge scripts log their
 * failures there) go to the log.
 */
public class WebPlayerChromeClient extends WebChromeClient {
    private static final String TAG = WebPlayerChromeClient.class.getSimpleName();

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d(TAG, consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
        return true;
    }
}

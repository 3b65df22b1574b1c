/*
 * Closes the activity that hosts ZBi's shared WebView; params and the passed context are ignored,
 * and no client callback is sent.
 */
package com.renravel.zbi.commands.ad;

import android.app.Activity;
import android.content.Context;

import com.renravel.zbi.ZBi;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.Map;

public class Close implements Executable {

    @Override
    public void execute(Map<String, Object> params, Context context)
    {
        Activity activity = (Activity) ZBi.getInstance().getWebView().getContext();
        activity.finish();
    }
}

package com.renravel.zbi.commands.debugconsole;

import android.content.Context;

import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.Map;

/**
 * Writes a message sent by the web content to the log at debug level.
 */
public class Log implements Executable {

    private static final String TAG = Log.class.getSimpleName();

    @Override
    public void execute(Map<String, Object> params, Context context) throws MissingArgumentException {

        String args = (String) params.get("args");
        if (args == null || args.equals("")) {
            throw new MissingArgumentException("You must specify param: args");
        }

        android.util.Log.d(TAG, "Log: " + args);
    }
}

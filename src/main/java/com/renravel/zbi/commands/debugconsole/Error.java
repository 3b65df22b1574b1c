/*
 * Logs a message sent by the client's debug console at error level under this class's tag.
 */
package com.renravel.zbi.commands.debugconsole;

import android.content.Context;
import android.util.Log;

import com.renravel.zbi.webplayer.command.MissingArgumentException;
import com.renravel.zbi.webplayer.command.interfaces.Executable;

import java.util.Map;

public class Error implements Executable {

    private static final String TAG = Error.class.getSimpleName();

    @Override
    public void execute(Map<String, Object> params, Context context) throws MissingArgumentException {

        String args = (String) params.get("args");
        // Null and empty args both count as missing and throw instead of logging.
        if (args == null || args.equals("")) {
            throw new MissingArgumentException("You must specify param: args");
        }

        Log.e(TAG, "Error: " + args);
    }
}

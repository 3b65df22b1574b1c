package com.jalbelor.footmarkssdkm2.util;

import android.content.Context;
import androidx.annotation.NonNull;

import com.jalbelor.footmarkssdkm2.JalbelorBase;

import java.io.File;

/**
 * One-shot debug switch: a file named "jalbelor_debug" in the app's files directory asks the SDK
 * to turn debug mode on at the next init; consuming the flag deletes the file.
 */
public final class DebugSettings {

    private static final String FLAG_FILE = "jalbelor_debug";
    private static final DebugSettings instance = new DebugSettings();

    private DebugSettings() { }

    @NonNull
    public static DebugSettings getInstance() { return instance; }

    public boolean isDebugFlagSet() {
        File f = flagFile();
        return f != null && f.exists();
    }

    public void consumeDebugFlag() {
        File f = flagFile();
        if (f != null && f.exists() && !f.delete()) {
            Log.w("DebugSettings", "Could not remove the debug flag %1$s", f);
        }
    }

    private static File flagFile() {
        Context context = JalbelorBase.getApplicationContext();
        return context == null ? null : new File(context.getFilesDir(), FLAG_FILE);
    }
}

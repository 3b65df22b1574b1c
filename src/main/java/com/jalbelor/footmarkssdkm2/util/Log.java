package com.jalbelor.footmarkssdkm2.util;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * SDK logger: printf-style messages ("%1$s") written to android.util.Log. A message given without
 * arguments is logged as is; a null message logs as "null".
 */
public final class Log {

    private Log() { }

    public static void v(String tag, String format, Object... args) { android.util.Log.v(tag, format(format, args)); }

    public static void d(String tag, String format, Object... args) { android.util.Log.d(tag, format(format, args)); }

    public static void i(String tag, String format, Object... args) { android.util.Log.i(tag, format(format, args)); }

    public static void w(String tag, String format, Object... args) { android.util.Log.w(tag, format(format, args)); }

    public static void e(String tag, String format, Object... args) { android.util.Log.e(tag, format(format, args)); }

    public static void e(Throwable t, String tag, String format, Object... args) { android.util.Log.e(tag, format(format, args), t); }

    static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}

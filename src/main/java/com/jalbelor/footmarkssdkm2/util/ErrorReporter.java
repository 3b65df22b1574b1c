package com.jalbelor.footmarkssdkm2.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reports errors caught inside the SDK to the log, at the level the reporter was taken with
 * (ERROR by default). The exception may be null.
 */
public final class ErrorReporter {

    public enum ErrorLevel { FATAL, ERROR, INFO }

    private static final String LOG_TAG = "JalbelorSdkError";
    private static final ErrorReporter FATAL = new ErrorReporter(ErrorLevel.FATAL);
    private static final ErrorReporter ERROR = new ErrorReporter(ErrorLevel.ERROR);
    private static final ErrorReporter INFO = new ErrorReporter(ErrorLevel.INFO);

    private final ErrorLevel level;

    private ErrorReporter(ErrorLevel level) {
        this.level = level;
    }

    @NonNull
    public static ErrorReporter get() { return ERROR; }

    @NonNull
    public static ErrorReporter get(@NonNull ErrorLevel level) {
        return level == ErrorLevel.FATAL ? FATAL : level == ErrorLevel.INFO ? INFO : ERROR;
    }

    @NonNull
    public static ErrorReporter getInstance() { return get(); }

    @NonNull
    public static ErrorReporter getInstance(@NonNull ErrorLevel level) { return get(level); }

    public void report(@Nullable Throwable t) {
        report(t, t != null ? String.valueOf(t.getMessage()) : "error");
    }

    public void report(@Nullable Throwable t, String format, Object... args) {
        String message = level + ": " + Log.format(format, args);
        if (level == ErrorLevel.INFO) {
            android.util.Log.i(LOG_TAG, message, t);
        } else {
            android.util.Log.e(LOG_TAG, message, t);
        }
    }
}

// Stand-in for the Rentavik mediation host: com.rentavik.lib.util.LoggerExt, the host's logger:
// messages in java.text.MessageFormat form ({0}, {1} ...) go to android.util.Log.
package com.rentavik.lib.util;

import android.util.Log;

import java.text.MessageFormat;

public final class LoggerExt {

    private static final LoggerExt INSTANCE = new LoggerExt();

    public static LoggerExt getInstance() {
        return INSTANCE;
    }

    public void logInfo(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public void logDebug(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public void logWarning(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    private static String format(String message, Object... args) {
        return args.length == 0 ? message : MessageFormat.format(message, args);
    }
}

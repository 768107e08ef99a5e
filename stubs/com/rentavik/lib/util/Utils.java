// Stand-in for the Rentavik mediation host: com.rentavik.lib.util.Utils, small helpers the adaptors share.
package com.rentavik.lib.util;

import android.app.ActivityThread;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Utils {

    private Utils() {
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * The number in value, or defaultValue when there is none.
     */
    public static int getIntValue(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The date in value written in format, or null when there is none.
     */
    public static Date getDateFromString(String value, String format) {
        try {
            return value == null ? null : new SimpleDateFormat(format).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}

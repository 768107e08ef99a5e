// Stand-in for the Amazon Mobile Ads SDK: com.amazon.device.ads.AdRegistration, the process-wide
// app key and the logging and testing switches that AdLayout reads.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {

    private static String sAppKey;
    private static boolean sLogging;
    private static boolean sTesting;

    private AdRegistration() {
    }

    public static void registerApp(Context context) {
        // Nothing to register with: there is no ad server.
    }

    public static void setAppKey(Context context, String appKey) {
        sAppKey = appKey;
    }

    public static void enableLogging(Context context, boolean enable) {
        sLogging = enable;
    }

    public static void enableTesting(Context context, boolean enable) {
        sTesting = enable;
    }

    static String getAppKey() {
        return sAppKey;
    }

    static boolean isLoggingEnabled() {
        return sLogging;
    }

    static boolean isTestingEnabled() {
        return sTesting;
    }
}

// Stand-in for the Rentavik convenience layer's Rentavik: the SDK's start-up and activity lifecycle, logged.
package com.rentavik.lib.conveniencelayer;

import android.app.Activity;
import android.util.Log;

public class Rentavik {
	private static final String TAG = "Rentavik";
	private static String appId;
	private static boolean loggingEnabled = true;

	public static void init(Activity activity, String rentavikAppId) {
		appId = rentavikAppId;
		log("initialized: " + appId);
	}

	public static void setLoggingEnabled(boolean enabled) {
		loggingEnabled = enabled;
	}

	public static void onResumeActivity(Activity activity) {
		log("resume " + activity.getClass().getSimpleName() + (appId == null ? " (not initialized)" : ""));
	}

	public static void onDestroyActivity(Activity activity) {
		log("destroy " + activity.getClass().getSimpleName());
	}

	private static void log(String msg) {
		if (loggingEnabled)
			Log.i(TAG, msg);
	}
}

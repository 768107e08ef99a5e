// Stand-in for Google Analytics v2's EasyTracker: activity starts and stops, logged.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	/**
	 * These only log; the real EasyTracker sends an analytics hit for each activity start.
	 */
	public void activityStart(Activity activity) {
		Log.i("EasyTracker", "activity start: " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i("EasyTracker", "activity stop: " + activity.getClass().getSimpleName());
	}
}

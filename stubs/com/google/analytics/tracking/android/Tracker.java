// Stand-in for Google Analytics v2's Tracker: events, logged.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	public void trackEvent(String category, String action, String label, Long value) {
		Log.i("EasyTracker", "event: " + category + " / " + action + " / " + label + " / " + value);
	}
}

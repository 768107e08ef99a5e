// Stand-in for the Flurry SDK's FlurryAds: fetches full-screen ads per space and displays them,
// calling the listener as the network would.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FlurryAds {
	private static final String TAG = "FlurryAds";
	private static final Set<String> available = new HashSet<String>();
	private static FlurryAdListener listener;

	public static void setAdListener(FlurryAdListener adListener) {
		listener = adListener;
	}

	public static void setTargetingKeywords(Map<String, String> keywords) {
		Log.i(TAG, "targeting: " + keywords);
	}

	public static void initializeAds(Context context) {
	}

	/**
	 * Every fetch succeeds here, on the next main-looper pass, ignoring size and container; the
	 * real network can have no fill and call spaceDidFailToReceiveAd.
	 */
	public static void fetchAd(Context context, final String space, ViewGroup container, FlurryAdSize size) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				available.add(space);
				if (listener != null)
					listener.spaceDidReceiveAd(space);
			}
		});
	}

	public static boolean isAdAvailable(Context context, String space, FlurryAdSize size, long timeout) {
		return available.contains(space);
	}

	public static void displayAd(Context context, String space, ViewGroup container) {
		if (available.contains(space) && listener != null && listener.shouldDisplayAd(space, FlurryAdType.TAKEOVER)) {
			available.remove(space);
			listener.onAdOpened(space);
		}
	}
}

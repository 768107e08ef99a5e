// Stand-in for the Chartboost SDK's Chartboost: caches interstitials per location, shows them and
// the more-apps page, and lets Back dismiss what is shown, calling the delegate as the network would.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static final Chartboost instance = new Chartboost();
	private final Set<String> cached = new HashSet<String>();
	private ChartboostDelegate delegate;
	private String shownInterstitial;
	private boolean moreAppsShown;

	public static Chartboost sharedChartboost() {
		return instance;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
		cached.clear();
		shownInterstitial = null;
		moreAppsShown = false;
	}

	/**
	 * Only logs here, whereas the real SDK starts a session by contacting Chartboost's servers.
	 */
	public void startSession() {
		Log.i(TAG, "session started");
	}

	/**
	 * onStart and onStop do nothing in this stub; the real SDK uses them to attach and detach
	 * shown ads from the activity.
	 */
	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public boolean onBackPressed() {
		if (shownInterstitial != null) {
			String location = shownInterstitial;
			shownInterstitial = null;
			delegate.didDismissInterstitial(location);
			delegate.didCloseInterstitial(location);
			return true;
		}
		if (moreAppsShown) {
			moreAppsShown = false;
			delegate.didDismissMoreApps();
			delegate.didCloseMoreApps();
			return true;
		}
		return false;
	}

	public void cacheInterstitial(final String location) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (delegate.shouldRequestInterstitial(location)) {
					cached.add(location);
					delegate.didCacheInterstitial(location);
				}
			}
		});
	}

	public void showInterstitial(String location) {
		// an uncached location is requested first and then shown, as the network does
		if (!cached.remove(location) && !delegate.shouldRequestInterstitial(location)) {
			delegate.didFailToLoadInterstitial(location);
		} else if (delegate.shouldDisplayInterstitial(location)) {
			shownInterstitial = location;
			delegate.didShowInterstitial(location);
		}
	}

	public void showMoreApps() {
		if (delegate == null)
			throw new IllegalStateException("Chartboost session not created");
		if (delegate.shouldDisplayMoreApps()) {
			moreAppsShown = true;
			delegate.didShowMoreApps();
		}
	}

	public void cacheMoreApps() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (delegate.shouldRequestMoreApps())
					delegate.didCacheMoreApps();
			}
		});
	}
}

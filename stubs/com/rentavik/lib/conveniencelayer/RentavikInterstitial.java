// Stand-in for the Rentavik convenience layer's RentavikInterstitial: caches one full-screen ad
// and shows it, calling its listeners as the network would; a shown ad is closed at once, as by a user.
// The last constructor flag is not used here.
package com.rentavik.lib.conveniencelayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rentavik.lib.conveniencelayer.events.AdCacheEvent;
import com.rentavik.lib.conveniencelayer.events.AdDismissFullscreenEvent;
import com.rentavik.lib.conveniencelayer.events.AdHideEvent;
import com.rentavik.lib.conveniencelayer.events.AdPresentFullscreenEvent;
import com.rentavik.lib.conveniencelayer.events.AdShowEvent;

import java.util.ArrayList;
import java.util.List;

public class RentavikInterstitial extends RentavikBaseAd {
	private final List<IRentavikListener> listeners = new ArrayList<IRentavikListener>();
	private String targetingParameters;
	private boolean cached;

	public RentavikInterstitial(Activity activity, String appId, String name, boolean flag) {
		super(name);
	}

	public void setTargetingParameters(String parameters) {
		targetingParameters = parameters;
	}

	public void addRentavikListener(IRentavikListener listener) {
		listeners.add(listener);
	}

	public void cacheAd() {
		Log.i("Rentavik", "request " + getName() + " targeting " + targetingParameters);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cached = true;
				for (IRentavikListener l : listeners)
					l.onCache(RentavikInterstitial.this, new AdCacheEvent());
			}
		});
	}

	public boolean hasCachedAd() {
		return cached;
	}

	public void showAd() {
		if (!cached)
			return;
		cached = false;
		for (IRentavikListener l : listeners) {
			l.onShow(this, new AdShowEvent());
			l.onPresentFullscreen(this, new AdPresentFullscreenEvent());
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (IRentavikListener l : listeners) {
					l.onHide(RentavikInterstitial.this, new AdHideEvent());
					l.onDismissFullscreen(RentavikInterstitial.this, new AdDismissFullscreenEvent());
				}
			}
		});
	}
}

// Stand-in for the Flurry SDK's FlurryAdListener: the callbacks FlurryAds makes to the app.
package com.flurry.android;

public interface FlurryAdListener {
	boolean shouldDisplayAd(String space, FlurryAdType type);
	void spaceDidReceiveAd(String space);
	void spaceDidFailToReceiveAd(String space);
	void onRenderFailed(String space);
	void onAdClicked(String space);
	void onAdOpened(String space);
	void onAdClosed(String space);
	void onApplicationExit(String space);
	void onVideoCompleted(String space);
}

// Stand-in for the Amazon Mobile Ads SDK: com.amazon.device.ads.AdLayout, the banner view.
// No ad server stands behind it: a request made with testing enabled (AdRegistration) is answered
// with a test banner, a live one with no fill. The answer comes later on the main looper, as the
// network's would; a user expanding or collapsing a rich-media ad is played by calling getListener().
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {

    public enum AdSize { AD_SIZE_300x250, AD_SIZE_320x50, AD_SIZE_300x50, AD_SIZE_728x90, AD_SIZE_600x90, AD_SIZE_1024x50 }

    static final int NO_FILL = 204;

    private final AdSize mAdSize;
    private AdListener mListener;
    private boolean mDestroyed;

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
        mAdSize = adSize;
    }

    public void setTimeout(int timeoutMillis) {
        // The answer is posted at once, well within any timeout.
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public AdListener getListener() {
        return mListener;
    }

    public boolean loadAd(final AdTargetingOptions options) {
        if (mDestroyed) {
            return false;
        }
        if (AdRegistration.isLoggingEnabled()) {
            Log.d("AmazonAds", "loadAd " + mAdSize + " for " + AdRegistration.getAppKey() + ", age " + options.getAge()
                    + ", gender " + options.getGender() + ", geo " + options.isGeoLocationEnabled());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mListener == null) {
                    return;
                }
                if (AdRegistration.isTestingEnabled()) {
                    mListener.onAdLoaded(AdLayout.this, new AdProperties("IMAGE_BANNER"));
                } else {
                    mListener.onAdFailedToLoad(AdLayout.this, new AdError(NO_FILL, "No ad to show"));
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
    }
}

/*
 * Sits between the Amazon SDK and the adaptor's listener. Load success and failure are handed to
 * the base lifecycle's success and fail, and the invoke methods pass the unpacked SDK payload to
 * the listener. Expand and collapse go straight to the listener.
 */
package com.rentavik.lib.component.networkcomponent.amazon;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdaptor;

/**
 * Class to proxy Amazon callbacks to Rentavik listener through the
 * banner lifecycle.
 */
final class AmazonLifecycleAdaptor
        extends AbstractLifecycleAdaptor<AdLayout> implements AdListener {

    private final AdListener mListener;

    AmazonLifecycleAdaptor(AdListener listener, String viewId) {
        super(viewId + " AmazonLifecycleAdaptor");
        mListener = listener;
    }

    @Override
    protected void invokeFailImpl(AdLayout view, Object... userInfo) {
        // Only a first extra argument that is an AdError is used. Anything else, or no argument,
        // passes null, which the adaptor's listener reports as "Unknown fail case.".
        AdError errorCode = userInfo.length > 0 && userInfo[0] instanceof AdError
                ? (AdError) userInfo[0] : null;
                mListener.onAdFailedToLoad(view, errorCode);
    }

    @Override
    protected void invokeSuccessImpl(AdLayout view, Object... userInfo) {
        // Likewise, a missing or mismatched payload passes null properties to onAdLoaded.
        AdProperties properties = userInfo.length > 0 && userInfo[0] instanceof AdProperties
                ? (AdProperties) userInfo[0] : null;
        mListener.onAdLoaded(view, properties);
    }

    // Impl AdListener interface.

    @Override
    public void onAdCollapsed(AdLayout view) {
        mListener.onAdCollapsed(view);
    }

    @Override
    public void onAdLoaded(AdLayout view, AdProperties adProperties) {
        success(view, adProperties);
    }

    @Override
    public void onAdExpanded(AdLayout view) {
        mListener.onAdExpanded(view);
    }

    @Override
    public void onAdFailedToLoad(AdLayout adLayout, AdError errorCode) {
        fail(adLayout, errorCode);
    }
}

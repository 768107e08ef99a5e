// Stand-in for the Rentavik mediation host: com.rentavik.lib.component.AbstractAdaptor, the base of
// every network adaptor: context, view id, the host's listener, the server parameters and a new ad on request.
package com.rentavik.lib.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentavik.lib.component.networkcomponent.AbstractLifecycleAdaptor;
import com.rentavik.lib.util.LoggerExt;

import java.util.Map;

public abstract class AbstractAdaptor implements IRentavikAdaptor {

    protected static final LoggerExt LOG = LoggerExt.getInstance();

    protected String mTag;

    private final Context mContext;
    private final String mViewId;
    private final LayoutParamsResolver mLayoutParamsResolver = new LayoutParamsResolver();
    private AdaptorListener mAdaptorListener;
    private AbstractLifecycleAdaptor<?> mBannerLifecycle;

    protected AbstractAdaptor(Context context, String viewId) {
        mContext = context;
        mViewId = viewId;
        mTag = viewId;
    }

    @Override
    public void setAdaptorListener(AdaptorListener listener) {
        mAdaptorListener = listener;
    }

    @Override
    public void setParameters(Map<String, ?> paramsFromServer) {
        checkParameters(paramsFromServer);
    }

    @Override
    public View getNewAd() {
        LOG.logDebug(mTag, "New ad requested from {0}", getNetworkName());
        return doGetNewAd();
    }

    protected abstract void checkParameters(Map<String, ?> paramsFromServer) throws IllegalArgumentException;

    protected abstract View doGetNewAd();

    protected Context getContext() {
        return mContext;
    }

    protected String getViewId() {
        return mViewId;
    }

    protected AdaptorListener getAdaptorListener() {
        return mAdaptorListener;
    }

    /**
     * The lifecycle that the current request's results pass through; held until destroy.
     */
    protected void setBannerLifecycle(AbstractLifecycleAdaptor<?> lifecycle) {
        mBannerLifecycle = lifecycle;
    }

    protected LayoutParamsResolver getLayoutParamsResolver() {
        return mLayoutParamsResolver;
    }

    @Override
    public void destroy() {
        mBannerLifecycle = null;
    }

    /**
     * Places a network's ad view in the middle of the host's wrapper, at the ad's own size.
     */
    public static class LayoutParamsResolver {

        public ViewGroup.LayoutParams resolveParameters() {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }
    }
}

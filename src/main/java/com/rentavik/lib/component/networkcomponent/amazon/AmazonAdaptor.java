/*
 * Serves Amazon banner ads for one view id. Each request sets the app key from the configurator
 * and builds a fresh Amazon ad view. Its SDK callbacks are routed through a lifecycle adaptor into
 * a listener that holds this adaptor weakly. Loading then starts with targeting options, and the
 * view is returned inside a click-aware frame. checkParameters fills the configurator that
 * doGetNewAd later reads, so it must run before an ad is requested. The request, the listener
 * callbacks and destroy all share mAdView.
 */
package com.rentavik.lib.component.networkcomponent.amazon;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.ClickAwareWrapper;
import com.rentavik.lib.util.Utils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

final class AmazonAdaptor extends AbstractAdaptor {




    private static final String NETWORK_NAME = "amazon";

    private RentavikAdViewWrapper mAdView;

    private final AmazonConfigurator mConfigurator;

    AmazonAdaptor(Context context, String viewId) {
        super(context, viewId);
        mTag = viewId + " AmazonAdaptor";

        mConfigurator = new AmazonConfigurator();
        // Registration uses the application context rather than the adaptor's own context, and
        // happens once per adaptor instance, before any ad request.
        AdRegistration.registerApp(Utils.getApplicationContext());
    }

    @Override
    protected View doGetNewAd() {
       // The app key is set again on every request, so the appId currently held by the
       // configurator is the one used.
       AdRegistration.setAppKey(getContext(), mConfigurator.getAppId());
       LOG.logInfo(mTag, "appId for amazon: {0}", mConfigurator.getAppId());

       // Each request builds a new view and stores it in mAdView, replacing any earlier reference.
       mAdView = createImpl();

       AmazonListener listener = new AmazonListener(this);
       // The SDK reports to the lifecycle adaptor, which forwards expand and collapse straight to
       // the listener and hands load results to the base lifecycle. Because the listener keeps
       // this adaptor only through a weak reference, the SDK's pending callbacks do not keep the
       // adaptor alive.
       AmazonLifecycleAdaptor bannerLifecycle = new AmazonLifecycleAdaptor(listener, getViewId());
       setBannerLifecycle(bannerLifecycle);

       mAdView.setListener(bannerLifecycle);

       AdTargetingOptions adOptions = new AdTargetingOptions();
       // Copies age, gender and geolocation from the configurator into the options, and also
       // switches SDK logging and testing to match test mode.
       mConfigurator.configure(adOptions);

       mAdView.loadAd(adOptions);
       // The caller receives the click-aware wrapper, not the Amazon view itself.
       return wrapView(mAdView);
    }

    @Override
    public View precacheAd() {
        // Precaching does nothing beyond a normal request; it returns whatever getNewAd returns.
        return getNewAd();
    }

    private RentavikAdViewWrapper createImpl() {
        // Throws ClassCastException when the adaptor was created with a context that is not an
        // Activity.
        RentavikAdViewWrapper adView = new RentavikAdViewWrapper((Activity) getContext(),
                mConfigurator.getAdSize());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, Gravity.CENTER);
        adView.setLayoutParams(layoutParams);
        return adView;
    }

    private FrameLayout wrapView(RentavikAdViewWrapper view) {

        FrameLayout wrapper = new ClickAwareWrapper(getContext(), getAdaptorListener(),
                getViewId(), NETWORK_NAME);

        // Because the resolver's parameters are passed to addView, they replace the fill-parent
        // parameters set in createImpl for the view inside the wrapper.
        wrapper.addView(view, getLayoutParamsResolver().resolveParameters());
        return wrapper;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    @Override
    protected void checkParameters(Map<String, ?> paramsFromServer)
        throws IllegalArgumentException {
        // Passes the server parameters to the configurator, whose values doGetNewAd reads on each
        // request.
        mConfigurator.initConfigurator(paramsFromServer);
    }

    @Override
    public boolean supports(String capability) {
        // Reports no optional capability, whatever string is asked for.
        return false;
    }

    @Override
    public IRentavikAdaptor.RentavikAdType getAdType() {
        return IRentavikAdaptor.RentavikAdType.BANNER_AD_TYPE;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Null when no request was made, or after a load or failure callback cleared it; only a
        // view still held here is destroyed.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }
    
    /**
     * Amazon ad view that logs exceptions thrown while handling motion and key
     * events instead of propagating them.
     */
    private static class RentavikAdViewWrapper extends AdLayout {
        private static final String TAG = RentavikAdViewWrapper.class.getSimpleName();

        public RentavikAdViewWrapper(Activity activity, AdSize adSize) {
            super(activity, adSize);
            // 30 seconds
            setTimeout(30000);
        }

        @Override
        public boolean onTrackballEvent(MotionEvent event) {
            // If the SDK throws, the exception is logged and the event is reported as handled
            // (true) instead of propagating; every override below follows the same pattern.
            boolean res = true;
            try {
                res = super.onTrackballEvent(event);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return res;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            boolean res = true;
            try {
                res = super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return res;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean res = true;
            try {
                res = super.onTouchEvent(event);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return res;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            boolean res = true;
            try {
                res = super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return res;
        }

        @Override
        public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
            boolean res = true;
            try {
                res = super.onKeyMultiple(keyCode, repeatCount, event);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return res;
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            boolean res = true;
            try {
                res = super.onKeyPreIme(keyCode, event);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return res;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            boolean res = true;
            try {
                res = super.onKeyUp(keyCode, event);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return res;
        }

        @Override
        public boolean onKeyShortcut(int keyCode, KeyEvent event) {
            boolean res = true;
            try {
                res = super.onKeyShortcut(keyCode, event);
            } catch (Exception e) {
                LOG.logWarning(TAG, Log.getStackTraceString(e));
            }
            return res;
        }
    }

    static class AmazonListener implements AdListener {

        /**
         * Once the adaptor has been collected, get returns null and every callback below does
         * nothing.
         */
        private final Reference<AmazonAdaptor> mAdaptor;

        AmazonListener(AmazonAdaptor adaptor) {
            mAdaptor = new WeakReference<AmazonAdaptor>(adaptor);
        }

        @Override
        public void onAdCollapsed(AdLayout view) {
            AmazonAdaptor adaptor = mAdaptor.get();
            if (adaptor != null) {
                adaptor.getAdaptorListener().onCollapse(NETWORK_NAME);
            }

        }

        @Override
        public void onAdExpanded(AdLayout view) {
            AmazonAdaptor adaptor = mAdaptor.get();
            if (adaptor != null) {
                adaptor.getAdaptorListener().onExpand(NETWORK_NAME, false);
            }
        }

        @Override
        public void onAdFailedToLoad(AdLayout view, AdError errorCode) {
            AmazonAdaptor adaptor = mAdaptor.get();
            if (adaptor != null) {
                // With an error, the text is a leading space, the response code, a colon and the
                // message; with a null error it is "Unknown fail case.".
                String errorWithMetaData = errorCode != null ? (" " + errorCode.getResponseCode() + ": "
                        + errorCode.getResponseMessage()) : "Unknown fail case.";
                LOG.logInfo(adaptor.mTag, "Failed to recieve Amazon. " + errorWithMetaData);
                adaptor.getAdaptorListener().failedToLoad(NETWORK_NAME, false, errorWithMetaData);
                // Drops the adaptor's reference once loading has ended, so a later destroy does
                // not reach this view.
                adaptor.mAdView = null;
            }
        }

        @Override
        public void onAdLoaded(AdLayout view, AdProperties adProperties) {
            AmazonAdaptor adaptor = mAdaptor.get();
            if (adaptor != null) {
                LOG.logInfo(adaptor.mTag, "Amazon ad recieved. Type: " + adProperties.getAdType());
                adaptor.getAdaptorListener().didLoad(NETWORK_NAME, false);
                // As on failure, the reference is cleared after a successful load.
                adaptor.mAdView = null;
            }
        }
    }
}

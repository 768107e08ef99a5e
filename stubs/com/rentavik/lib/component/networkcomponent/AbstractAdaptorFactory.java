// Stand-in for the Rentavik mediation host: com.rentavik.lib.component.networkcomponent.AbstractAdaptorFactory,
// the base of a network's factory: an adaptor is made only when the network's SDK is in the app.
package com.rentavik.lib.component.networkcomponent;

import android.content.Context;
import android.content.pm.PackageManager;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.ManifestValidator;

public abstract class AbstractAdaptorFactory {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private final String mNetworkClassName;
    private final String mTag;

    protected AbstractAdaptorFactory(String networkClassName, String tag) {
        mNetworkClassName = networkClassName;
        mTag = tag;
    }

    /**
     * Returns a new adaptor for the view, or null when the network's SDK is missing.
     */
    public IRentavikAdaptor createAdaptor(Context context, String viewId) {
        try {
            Class.forName(mNetworkClassName);
        } catch (ClassNotFoundException e) {
            LOG.logWarning(mTag, "{0} is missing, no adaptor made", mNetworkClassName);
            return null;
        }
        return createInstance(context, viewId);
    }

    protected abstract IRentavikAdaptor createInstance(Context context, String viewId);

    public abstract ManifestValidator.ValidationResults validateManifest()
            throws PackageManager.NameNotFoundException;
}

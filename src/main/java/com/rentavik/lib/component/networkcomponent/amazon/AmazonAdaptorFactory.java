/*
 * Builds Amazon banner adaptors and checks the app manifest for what the Amazon SDK needs. It
 * treats two SDK activities and the internet permission as mandatory, and the location and
 * network-state permissions as optional. The base class receives the Amazon ad view class name.
 */
package com.rentavik.lib.component.networkcomponent.amazon;

import android.content.Context;
import android.content.pm.PackageManager;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.AbstractAdaptorFactory;
import com.rentavik.lib.util.ManifestValidator;

import java.util.Arrays;
import java.util.List;

/**
 * Factory that produces {@link AmazonAdaptor}
 */
public class AmazonAdaptorFactory extends AbstractAdaptorFactory {

    private static final String FULL_CLASS_NAME = "com.amazon.device.ads.AdLayout";

    private static final String NETWORK_NAME = "amazon";

    private static final List<String> AMAZON_MANDATORY_ACTIVITIES = Arrays.asList(
            "com.amazon.device.ads.MraidBrowser", "com.amazon.device.ads.VideoActionHandler");

    private static final List<String> AMAZON_MANDATORY_PERMISSIONS =
            Arrays.asList("android.permission.INTERNET");

    private static final List<String> AMAZON_OPTIONAL_PERMISSIONS = Arrays.asList("android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE");
   /**
    * Creates new instance of {@link AmazonAdaptorFactory} for the Amazon
    * SDK ad view class.
    */
    public AmazonAdaptorFactory() {
        super(FULL_CLASS_NAME, AmazonAdaptorFactory.class.getSimpleName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected IRentavikAdaptor createInstance(Context context, String viewId) {
        // Each call returns a new adaptor bound to the given context and view id.
        return new AmazonAdaptor(context, viewId);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public ManifestValidator.ValidationResults validateManifest()
            throws PackageManager.NameNotFoundException {
        // A PackageManager.NameNotFoundException from the validator propagates to the caller. The
        // result is tagged with the network name "amazon".
        ManifestValidator.ValidationResults result = ManifestValidator.customValidate(AMAZON_MANDATORY_ACTIVITIES,
                AMAZON_MANDATORY_PERMISSIONS, AMAZON_OPTIONAL_PERMISSIONS);
        result.setNetworkName(NETWORK_NAME);
        return result;
    }
}

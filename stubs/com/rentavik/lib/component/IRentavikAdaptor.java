// Stand-in for the Rentavik mediation host: com.rentavik.lib.component.IRentavikAdaptor, what the host
// asks of a network adaptor, and the listener it hands in to hear about the adaptor's ads.
package com.rentavik.lib.component;

import android.view.View;

import java.util.Map;

public interface IRentavikAdaptor {

    enum RentavikAdType { BANNER_AD_TYPE }

    interface AdaptorListener {

        void didLoad(String network, boolean isFullscreen);

        void failedToLoad(String network, boolean isFullscreen, String reason);

        void onExpand(String network, boolean isFullscreen);

        void onCollapse(String network);

        void onClick(String network);
    }

    void setAdaptorListener(AdaptorListener listener);

    /**
     * Hands in the network's server parameters; throws IllegalArgumentException if they are unusable.
     */
    void setParameters(Map<String, ?> paramsFromServer);

    View getNewAd();

    View precacheAd();

    String getNetworkName();

    boolean supports(String capability);

    RentavikAdType getAdType();

    void destroy();
}

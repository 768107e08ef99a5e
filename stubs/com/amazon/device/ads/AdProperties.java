// Stand-in for the Amazon Mobile Ads SDK: com.amazon.device.ads.AdProperties, what a loaded ad is.
package com.amazon.device.ads;

public class AdProperties {

    private final String mAdType;

    public AdProperties(String adType) {
        mAdType = adType;
    }

    public String getAdType() {
        return mAdType;
    }
}

// Stand-in for the Amazon Mobile Ads SDK: com.amazon.device.ads.AdError, why a request failed.
package com.amazon.device.ads;

public class AdError {

    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getResponseCode() {
        return mCode;
    }

    public String getResponseMessage() {
        return mMessage;
    }
}

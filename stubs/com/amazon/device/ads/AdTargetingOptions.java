// Stand-in for the Amazon Mobile Ads SDK: com.amazon.device.ads.AdTargetingOptions, the targeting of one request.
package com.amazon.device.ads;

public class AdTargetingOptions {

    public enum Gender { MALE, FEMALE, UNKNOWN }

    private Integer mAge;
    private Gender mGender;
    private boolean mGeoLocation;

    public void setAge(int age) {
        mAge = age;
    }

    public Integer getAge() {
        return mAge;
    }

    public void setGender(Gender gender) {
        mGender = gender;
    }

    public Gender getGender() {
        return mGender;
    }

    public void enableGeoLocation(boolean enable) {
        mGeoLocation = enable;
    }

    public boolean isGeoLocationEnabled() {
        return mGeoLocation;
    }
}

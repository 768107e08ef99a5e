/*
 * Holds the Amazon settings taken from server parameters (ad size, app id, test mode, age, gender
 * and geolocation) and applies them to AdTargetingOptions for each request. readParameters fills
 * the fields and ends by letting client targeting overwrite age and gender. configure therefore
 * sees only the last values read. Ad size, gender and flag strings are matched case-insensitively.
 */
package com.rentavik.lib.component.networkcomponent.amazon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.rentavik.lib.component.networkcomponent.AbstractNetworkConfigurator;
import com.rentavik.lib.util.LoggerExt;
import com.rentavik.lib.util.ManifestValidator;
import com.rentavik.lib.util.Utils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This class uses to get data from Rentavik server, and store it for
 * future requests to ad network.
 * Also it allow to apply client targeting to network.
 */
class AmazonConfigurator extends AbstractNetworkConfigurator<AdTargetingOptions> {

    /**
     * This key identifies the ad size. Supported values are "300x250", "320x50", "300x50",
     * "728x90", "600x90" and "1024x50", which map to the Amazon SDK ad sizes.
     */
    public static final String AD_SIZE = "adSize";

    /**
     * This key identifies the appId for Amazon.
     */
    public static final String APP_ID = "appId";

    /**
     * Key of the test mode parameter.
     */
    public static final String TEST_MODE = "testMode";

    /**
     * Value that enables test mode.
     */
    public static final String TEST_MODE_ENABLED = "true";

    /*
     * Gender constants.
     */
    public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";

    /*
     * Banner size aliases.
     */
    public static final String BANNER_300X250 = "300x250";
    public static final String BANNER_320X50 = "320x50";
    public static final String BANNER_300X50 = "300x50";
    public static final String BANNER_728X90 = "728x90";
    public static final String BANNER_600X90 = "600x90";
    public static final String BANNER_1024X50 = "1024x50";

    private static final String TAG = AmazonConfigurator.class.getSimpleName();
    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final List<String> GEO_TARGETING_PERMISSIONS = Arrays.asList("android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION");

    private Integer mAge;
    private String mAppId;
    private boolean mUseGeoLocation;
    private AdTargetingOptions.Gender mGender;
    private AdLayout.AdSize mAdSize;
    private boolean mTestModeEnabled;

    @Override
    public void readParameters(Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        // A missing or unknown size gives null, which fails the check below. For example, "320X50"
        // maps to AD_SIZE_320x50, but "320x51" gives null. Server values are cast to String, so a
        // non-string value throws ClassCastException.
        mAdSize = getAdSize((String) paramsFromServer.get(AD_SIZE));
        Utils.checkNotNull(mAdSize, AD_SIZE + " can not be null");

        mAppId = (String) paramsFromServer.get(APP_ID);
        Utils.checkNotNull(mAppId, APP_ID + " can not be null");
        // Only the text true, in any case, enables test mode; a missing key gives false.
        mTestModeEnabled = TEST_MODE_ENABLED.equalsIgnoreCase(
                (String) paramsFromServer.get(TEST_MODE));
        if (mTestModeEnabled) {
            LOG.logDebug(TAG, "Amazon test mode enabled.");
        }

        Object ageValue = paramsFromServer.get("age");
        // -1 is the fallback handed to getIntValue. Any -1 result, including a server value of
        // "-1", is stored as null, so configure sets no age.
        int age = Utils.getIntValue((String)ageValue, -1);
        mAge = age == -1 ? null : age;
        final Object genderValue = paramsFromServer.get("gender");
        // An absent or unrecognised gender becomes UNKNOWN, not null, so once this runs configure
        // always sets a gender.
        mGender = getGender((String) genderValue);
        final Object useGeoValue = paramsFromServer.get("useGeoLocation");
        // Geolocation needs both the server flag and the location permissions; see
        // getUseGeoLocation.
        mUseGeoLocation = getUseGeoLocation((String) useGeoValue);
        // Runs last, so that allowed client targeting takes the place of the server's age and gender.
        applyClientTargetingIfAllowed(paramsFromServer);
    }

    @Override
    protected void applyClientTargetingParamsToNetwork(Map<String, String> params) {
        Object dateOfBirthValue = params.get("dateOfBirth");
        // The date of birth is parsed with the pattern dd-MM-yyyy, for example "05-03-1990", and
        // getAge derives the age from it.
        Date date = Utils.getDateFromString((String)dateOfBirthValue, "dd-MM-yyyy");
        mAge = getAge(date);
        final Object genderValue = params.get("gender");
        // Gender is always replaced here; a missing client gender yields UNKNOWN rather than
        // keeping the server's value.
        mGender = getGender((String) genderValue);
    }

    @Override
    public void configure(AdTargetingOptions options) {
        if (mAge != null) {
            options.setAge(mAge);
        }
        if (mGender != null) {
            options.setGender(mGender);
        }
        // Geolocation is only switched on here, never explicitly off.
        if (mUseGeoLocation) {
            options.enableGeoLocation(mUseGeoLocation);
        }
        Context applicationContext = Utils.getApplicationContext();
        boolean testModeEnabled = isTestModeEnabled();
        // Logging and testing both follow the test mode flag and are set through the static
        // AdRegistration calls, not on these options.
        AdRegistration.enableLogging(applicationContext, testModeEnabled);
        AdRegistration.enableTesting(applicationContext, testModeEnabled);
    }

    AdLayout.AdSize getAdSize() {
        return mAdSize;
    }

    String getAppId() {
        return mAppId;
    }

    boolean isTestModeEnabled() {
        return mTestModeEnabled;
    }

    boolean useGeoLocation() {
        return mUseGeoLocation;
    }

    private static AdLayout.AdSize getAdSize(String adSize) {
        return BANNER_300X250.equalsIgnoreCase(adSize) ? AdLayout.AdSize.AD_SIZE_300x250 :
            BANNER_320X50.equalsIgnoreCase(adSize) ? AdLayout.AdSize.AD_SIZE_320x50 :
            BANNER_300X50.equalsIgnoreCase(adSize) ? AdLayout.AdSize.AD_SIZE_300x50 :
            BANNER_728X90.equalsIgnoreCase(adSize) ? AdLayout.AdSize.AD_SIZE_728x90 :
            BANNER_600X90.equalsIgnoreCase(adSize) ? AdLayout.AdSize.AD_SIZE_600x90 :
            BANNER_1024X50.equalsIgnoreCase(adSize) ? AdLayout.AdSize.AD_SIZE_1024x50 :
                null;
    }

    private static AdTargetingOptions.Gender getGender(final String gender) {
        return GENDER_MALE.equalsIgnoreCase(gender) ? AdTargetingOptions.Gender.MALE :
            GENDER_FEMALE.equalsIgnoreCase(gender) ? AdTargetingOptions.Gender.FEMALE :
                AdTargetingOptions.Gender.UNKNOWN;
    }

    private static boolean getUseGeoLocation(final String useGeoLocation) {
        boolean result = false;
        try {
            ManifestValidator.ValidationResults validationResults = ManifestValidator.customValidate(
                    null, GEO_TARGETING_PERMISSIONS, null);
            // True only when the validator lists no mandatory permission for the two location
            // permissions and the server value is true in any case. A NameNotFoundException leaves
            // the result false after a debug log.
            result = validationResults.getMandatoryPermissions().isEmpty()
                    && "true".equalsIgnoreCase(useGeoLocation);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.logDebug(TAG, Log.getStackTraceString(e));
        }
        return result;
    }
 }

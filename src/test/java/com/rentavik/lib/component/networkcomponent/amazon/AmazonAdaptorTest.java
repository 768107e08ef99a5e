/*
 * Checks the Amazon banner adaptor under Robolectric against the AdLayout, AdRegistration and
 * AdTargetingOptions classes in the document. It covers five things: a banner's load, expand,
 * collapse, click and failure events reaching the host listener, ad-size and required-parameter
 * checks, test mode, age, gender and geolocation targeting, and how the lifecycle adaptor picks
 * callback arguments by type. AdLayout answers a request later on the main looper, so a test that
 * loads an ad must idle that looper before the answer can be seen. The helpers build parameter
 * maps from key-value pairs, make a configurator that already has the required adSize and appId,
 * and rewrite the permissions the manifest declares.
 */
package com.rentavik.lib.component.networkcomponent.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdTargetingOptions;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.ClickAwareWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp-land")
public class AmazonAdaptorTest {

    /**
     * Passed to declare() to set which location permissions the app's manifest appears to request.
     */
    private static final String COARSE = "android.permission.ACCESS_COARSE_LOCATION";
    private static final String FINE = "android.permission.ACCESS_FINE_LOCATION";

    /**
     * Each host callback appends one line here, so the assertion checks both which events arrived
     * and their order; JUnit makes a new instance for each test method, so it starts empty.
     */
    private final List<String> mHeard = new ArrayList<String>();

    @Test
    public void bannerLoadsAndEveryEventReachesTheHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IRentavikAdaptor adaptor = new AmazonAdaptorFactory().createAdaptor(activity, "banner");
        adaptor.setAdaptorListener(new IRentavikAdaptor.AdaptorListener() {
            public void didLoad(String network, boolean fullscreen) { mHeard.add("load " + network); }
            public void failedToLoad(String network, boolean fullscreen, String reason) { mHeard.add("fail " + network + reason); }
            public void onExpand(String network, boolean fullscreen) { mHeard.add("expand " + network); }
            public void onCollapse(String network) { mHeard.add("collapse " + network); }
            public void onClick(String network) { mHeard.add("click " + network); }
        });
        // With testMode true the test expects a loaded banner, which is what AdLayout answers when
        // testing is enabled.
        adaptor.setParameters(params("adSize", "320x50", "appId", "app", "testMode", "true"));
        ClickAwareWrapper banner = (ClickAwareWrapper) adaptor.getNewAd();
        // The load answer is posted to the main looper, so "load amazon" is only recorded after
        // this idle.
        idle();
        // The test expects the wrapper's first child to be the AdLayout whose listener the adaptor
        // installed.
        AdLayout ad = (AdLayout) banner.getChildAt(0);
        // AdLayout has no user to expand or collapse a rich-media ad, so both events are played by
        // calling its listener directly.
        ad.getListener().onAdExpanded(ad);
        ad.getListener().onAdCollapsed(ad);
        banner.performClick();
        // Out of test mode the stand-in network has no fill.
        adaptor.setParameters(params("adSize", "320x50", "appId", "app"));
        // Without testMode, AdLayout answers with error 204 after the idle below; the host
        // receives reason " 204: No ad to show", leading space included, giving "fail amazon 204:
        // No ad to show".
        adaptor.getNewAd();
        idle();
        // This request's answer is still queued when destroy runs; AdLayout's posted task sees the
        // layout destroyed and returns, so mHeard gets no second fail line.
        ClickAwareWrapper pending = (ClickAwareWrapper) adaptor.getNewAd();
        adaptor.destroy();
        idle();
        assertEquals(Arrays.asList("load amazon", "expand amazon", "collapse amazon", "click amazon",
                "fail amazon 204: No ad to show"), mHeard);
        // loadAd returns false only on a destroyed layout, so this proves destroy reached the
        // pending ad's AdLayout.
        assertFalse(((AdLayout) pending.getChildAt(0)).loadAd(new AdTargetingOptions()));
    }

    @Test
    public void adSizesAreReadInAnyCaseAndAdSizeAndAppIdAreRequired() {
        // Listed in AdSize's declared order so index i pairs each string with its constant, e.g.
        // "300X250" with AD_SIZE_300x250; upper- and lower-case x are mixed to test case handling.
        String[] sizes = {"300X250", "320x50", "300x50", "728X90", "600x90", "1024x50"};
        for (int i = 0; i < sizes.length; i++) {
            assertEquals(AdLayout.AdSize.values()[i], configured("adSize", sizes[i]).getAdSize());
        }
        final AmazonAdaptor adaptor = new AmazonAdaptor(RuntimeEnvironment.getApplication(), "banner");
        // Each map must be rejected: the first lacks adSize, the second has 468x60, which has no
        // AdSize, and the third lacks appId.
        for (final Map<String, String> params : Arrays.asList(params("appId", "app"),
                params("adSize", "468x60", "appId", "app"), params("adSize", "320x50"))) {
            assertThrows(IllegalArgumentException.class, () -> adaptor.setParameters(params));
        }
    }

    @Test
    public void testModeOnlyForTrueInAnyCase() {
        // Only the string true in any case enables test mode; "yes" and an absent key both leave
        // it off.
        assertTrue(configured("testMode", "TRUE").isTestModeEnabled());
        assertFalse(configured("testMode", "yes").isTestModeEnabled());
        assertFalse(configured().isTestModeEnabled());
    }

    @Test
    public void ageAndGenderComeFromTheServerUnlessClientTargetingIsAllowed() {
        AdTargetingOptions options = new AdTargetingOptions();
        // Server-given age "31" becomes 31, and "Female" becomes FEMALE regardless of case.
        configured("age", "31", "gender", "Female").configure(options);
        assertEquals(Integer.valueOf(31), options.getAge());
        assertEquals(AdTargetingOptions.Gender.FEMALE, options.getGender());
        options = new AdTargetingOptions();
        // An age that does not parse leaves the age unset, so the getter gives null, and an
        // unrecognised gender becomes UNKNOWN.
        configured("age", "thirty", "gender", "other").configure(options);
        assertNull(options.getAge());
        assertEquals(AdTargetingOptions.Gender.UNKNOWN, options.getGender());
        options = new AdTargetingOptions();
        // With client targeting allowed, the age comes from dateOfBirth (the current year minus
        // 2000), not from the server's 31.
        configured("age", "31", "allowClientTargeting", "true", "dateOfBirth", "01-01-2000").configure(options);
        assertEquals(Integer.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2000), options.getAge());
    }

    @Test
    public void geoLocationOnlyWithBothLocationPermissionsDeclared() {
        // With no location permissions, or with only the coarse one, geolocation stays off even
        // when asked for.
        declare();
        assertFalse(configured("useGeoLocation", "true").useGeoLocation());
        declare(COARSE);
        assertFalse(configured("useGeoLocation", "true").useGeoLocation());
        declare(COARSE, FINE);
        // Both permissions declared but the flag false still gives false; only both permissions
        // plus true turn it on in the options below.
        assertFalse(configured("useGeoLocation", "false").useGeoLocation());
        AdTargetingOptions options = new AdTargetingOptions();
        configured("useGeoLocation", "true").configure(options);
        assertTrue(options.isGeoLocationEnabled());
    }

    @Test
    public void lifecyclePassesTheFirstUserInfoItemOnlyOfTheRightType() {
        final List<Object> got = new ArrayList<Object>();
        AmazonLifecycleAdaptor lifecycle = new AmazonLifecycleAdaptor(new AdListener() {
            public void onAdLoaded(AdLayout view, AdProperties properties) { got.add(properties); }
            public void onAdFailedToLoad(AdLayout view, AdError error) { got.add(error); }
            public void onAdExpanded(AdLayout view) { }
            public void onAdCollapsed(AdLayout view) { }
        }, "banner");
        AdProperties properties = new AdProperties("IMAGE_BANNER");
        AdError error = new AdError(204, "No ad to show");
        // Each call is expected to produce exactly one listener call: the first user-info item
        // when it has the right type, otherwise null. That is properties, then null and null for
        // success, and error, then null and null for fail.
        lifecycle.success(null, properties, error);
        lifecycle.success(null, error, properties);
        lifecycle.success(null);
        lifecycle.fail(null, error, properties);
        lifecycle.fail(null, properties, error);
        lifecycle.fail(null);
        assertEquals(Arrays.asList(properties, null, null, error, null, null), got);
    }

    /**
     * Starts from the two required parameters so each test only names what it checks; putAll lets
     * extras replace them.
     */
    private static AmazonConfigurator configured(String... extra) {
        Map<String, String> params = params("adSize", "320x50", "appId", "app");
        params.putAll(params(extra));
        AmazonConfigurator configurator = new AmazonConfigurator();
        configurator.initConfigurator(params);
        return configurator;
    }

    /**
     * Reads the arguments as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
     * on the last key.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Replaces the requested-permissions array in Robolectric's package info for this app; calling
     * it with no arguments leaves an empty array, so no permission is declared.
     */
    private static void declare(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                permissions;
    }

    /**
     * Runs every task already queued on the main looper, including the ad answers AdLayout posts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

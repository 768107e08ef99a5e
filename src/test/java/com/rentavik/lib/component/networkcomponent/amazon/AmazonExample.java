/*
 * Shows, as a runnable test, the calls a host makes for one Amazon banner: create the adaptor
 * through the factory for an activity, attach a listener, pass the parameters, take the view from
 * getNewAd, and destroy the adaptor when done. Each callback only prints its name and network, so
 * the output shows which events fired and in what order.
 */
package com.rentavik.lib.component.networkcomponent.amazon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.rentavik.lib.component.IRentavikAdaptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for one Amazon banner: mvn -q test -Dtest=AmazonExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp-land")
public class AmazonExample {

    @Test
    public void showBanner() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AmazonAdaptorFactory factory = new AmazonAdaptorFactory();
        IRentavikAdaptor adaptor = factory.createAdaptor(activity, "example_banner");
        // Prints whatever validateManifest reports for this app's manifest before any ad is
        // requested.
        System.out.println("Manifest: " + factory.validateManifest());

        adaptor.setAdaptorListener(new IRentavikAdaptor.AdaptorListener() {
            @Override
            public void didLoad(String network, boolean isFullscreen) {
                System.out.println("didLoad " + network);
            }

            @Override
            public void failedToLoad(String network, boolean isFullscreen, String reason) {
                System.out.println("failedToLoad " + network + ":" + reason);
            }

            @Override
            public void onExpand(String network, boolean isFullscreen) {
                System.out.println("onExpand " + network);
            }

            @Override
            public void onCollapse(String network) {
                System.out.println("onCollapse " + network);
            }

            @Override
            public void onClick(String network) {
                System.out.println("onClick " + network);
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("adSize", "320x50");
        params.put("appId", "example-app-id");
        // testMode true makes AdLayout answer with a test banner, so didLoad is the expected
        // output.
        params.put("testMode", "true");
        params.put("age", "30");
        params.put("gender", "female");
        adaptor.setParameters(params);

        View banner = adaptor.getNewAd();
        System.out.println("Banner view: " + banner.getClass().getSimpleName());
        // The load answer waits on the main looper; idling before destroy lets didLoad print,
        // because a destroyed AdLayout drops answers still queued.
        shadowOf(Looper.getMainLooper()).idle();
        adaptor.destroy();
    }
}

/*
 * Runs the menu against the stub server and checks its server-driven features. These are the
 * encoded ad-config request and the networks it sets up, the fallback from an ad network with
 * nothing cached, and the more-games list, which adds link buttons and is reused from a cache
 * until its timestamp expires. StubServer.start returns the live list of request paths the server
 * has received, which each test reads through requestsFor. waitFor and logged are also used by the
 * other menu tests.
 */
package com.lantatra.DressUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lantatra.DressUp.MyBaby.R;
import com.lantatra.servers.StubServer;
import com.rentavik.lib.conveniencelayer.RentavikInterstitial;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a download that is no image gives no bitmap
public class ServersTest {

	private List<String> requests;

	@Before
	public void startServers() throws Exception {
		requests = StubServer.start();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each time so
		// that callbacks posted from background threads run. The final assert fails if the
		// condition never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static boolean logged(String message) {
		// Matches the exact message, under the AdManager tag only.
		return ShadowLog.getLogsForTag("AdManager").stream().anyMatch(log -> log.msg.equals(message));
	}

	private List<String> requestsFor(String path) {
		List<String> found = new ArrayList<String>();
		// Reads a copy because the server can add requests while the test iterates.
		for (String request : new ArrayList<String>(requests))
			if (request.startsWith(path))
				found.add(request);
		return found;
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void adConfigStartsTheNetworksAddsLocationsShowsOnLoadAndCachesInTurn() throws Exception {
		// Requests from earlier tests stay in the list, so this menu's config request sits at the
		// index given by the count taken before it opens.
		int before = requestsFor("/config.php").size();
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		waitFor(() -> logged("Chartboost Cache Queue Clear") && logged("Rentavik Cache Queue Clear") && logged("Flurry Cache Queue Clear"));

		// the targeting reaches the server encoded; decoding it gives the targeting back
		String request = requestsFor("/config.php").get(before);
		// The payload after "load=" is URL-safe Base64. XOR with each byte's index modulo 219
		// undoes the scrambling, since XOR with the same value is its own inverse, leaving UTF-8
		// JSON.
		byte[] data = Base64.getUrlDecoder().decode(request.substring(request.indexOf("load=") + 5));
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (data[i] ^ (i % 219));
		JSONObject sent = new JSONObject(new String(data, "UTF-8"));
		Map<String, String> targeting = (Map<String, String>) field(MainMenuActivity.adManager, "mTargetParameters");
		// The server receives one JSON key per targeting entry.
		assertEquals(targeting.keySet().size(), sent.length());
		assertEquals("1154", sent.getString("app_id"));
		assertEquals("android", sent.getString("platform"));
		assertEquals("0", sent.getString("installed_days_ago"));

		// The config sets up four ad locations and the network weights 30 and 20.
		assertEquals(4, ((Map<?, ?>) field(MainMenuActivity.adManager, "interstitialMap")).size());
		assertEquals(30, field(MainMenuActivity.adManager, "chartboostWeight"));
		assertEquals(20, field(MainMenuActivity.adManager, "flurryWeight"));
		assertTrue(logged("INTERSTITIAL 'OnLoad' SHOWN") || logged("onShow:OnLoad") || logged("onAdOpened:OnLoad"));
		// the third-party networks get the targeting without the device's ids
		String rentavikRequest = ShadowLog.getLogsForTag("Rentavik").stream().filter(log -> log.msg.startsWith("request BackMain")).findFirst().get().msg;
		assertTrue(rentavikRequest.contains("app_id='1154'") && rentavikRequest.contains("installed_days_ago=0"));
		assertFalse(rentavikRequest.contains("imei") || rentavikRequest.contains("mac_address"));
	}

	@Test
	public void aRentavikAdThatIsNotReadyFallsBackToAnotherNetwork() throws Exception {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		waitFor(() -> logged("Chartboost Cache Queue Clear"));
		AdManager ads = MainMenuActivity.adManager;
		Field rand = AdManager.class.getDeclaredField("rand");
		rand.setAccessible(true);
		// A Random whose nextInt always returns 0 fixes the network order for the location added
		// below.
		rand.set(ads, new Random() {
			@Override
			public int nextInt(int bound) {
				return 0; // Rentavik first, then Flurry
			}
		});
		ads.addLocation(menu, "NotReady", "id");
		ads.showAd("NotReady", menu);
		// With nothing cached on the first network, the show still succeeds through a fallback,
		// not through that network's own show callback.
		waitFor(() -> logged("INTERSTITIAL 'NotReady' SHOWN"));
		assertFalse(logged("onShow:NotReady"));

		// After caching, the cache callbacks arrive and a second show goes through onShow.
		ads.cacheAds(menu);
		waitFor(() -> logged("onCache:NotReady") && logged("spaceDidReceiveAd:NotReady"));
		ads.showAd("NotReady", menu);
		waitFor(() -> logged("onShow:NotReady"));
		// once the user has closed it, the location is cached again
		RentavikInterstitial shown = (RentavikInterstitial) field(((Map<?, ?>) field(ads, "interstitialMap")).get("NotReady"), "rentavikInterstitial");
		waitFor(shown::hasCachedAd);
	}

	private MainMenuActivity menuWithLinks() throws Exception {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Ready once the more-games list is loaded and the menu has grown to five pages.
		waitFor(() -> menu.moreGames != null && menu.pages == 5);
		return menu;
	}

	@Test
	public void moreGamesWithImagesBecomeLinkButtonsThatOpenTheBrowser() throws Exception {
		MainMenuActivity menu = menuWithLinks();
		List<GameButton> buttons = (List<GameButton>) field(menu, "buttonList");
		assertEquals(18, buttons.size()); // the game without an image gets no button
		GameButton link = buttons.get(17);
		// The 16 games come first, so the links start at index 16.
		assertEquals(GameButton.Type.LINK, buttons.get(16).getType());
		assertEquals("http://games.example/prom_night", link.getEmbeddedGame().getUrl());
		File files = menu.getExternalFilesDir(null);
		// The list and its images are saved in the app's external files folder.
		assertTrue(new File(files, "more_games_embedded.json").isFile() && new File(files, "prom_night.png").isFile());

		View menuItems = menu.findViewById(R.id.menuitems);
		// The touch point is 20 px inside the link's left margin and top edge, sent as a tap to
		// the menu container.
		float x = ((android.widget.RelativeLayout.LayoutParams) link.getView().getLayoutParams()).leftMargin + 20, y = link.getY() + 20;
		long now = SystemClock.uptimeMillis();
		menuItems.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		menuItems.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		Intent browse = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://games.example/prom_night", browse.getDataString());
	}

	@Test
	public void theMoreGamesListIsReusedFromItsCacheUntilItExpires() throws Exception {
		menuWithLinks();
		// Request counts after a first load, which may or may not have used the cache.
		int lists = requestsFor("https:/updates/more_games_embedded.php").size();
		int images = requestsFor("/images/pet_salon.png").size();

		// A second open within the cache time adds no list or image request.
		menuWithLinks();
		assertEquals(lists, requestsFor("https:/updates/more_games_embedded.php").size());
		assertEquals(images, requestsFor("/images/pet_salon.png").size());

		// older than its "cache" seconds: the list (over TLS) and its images are fetched again
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).get();
		// 86,401,000 ms is one day and one second before now.
		menu.getSharedPreferences("DUMyBaby_", 0).edit().putLong("moregames_timestamp", System.currentTimeMillis() - 86401000L).commit();
		menuWithLinks();
		assertEquals(lists + 1, requestsFor("https:/updates/more_games_embedded.php").size());
		assertEquals(images + 1, requestsFor("/images/pet_salon.png").size());
	}
}

/*
 * Drives the main menu under Robolectric on a 960-wide landscape screen with taps, swipes and key
 * presses. It checks page turns, game launches, the options popup and its shake sensor, the
 * more-games screen, the exit on Back and the stored install time. Each test first calls open or
 * openWithAds, which fill the controller and activity fields that the other helpers read. Private
 * state is read by reflection through get, and ad and menu events are seen only through log text,
 * so the tests depend on those exact messages.
 */
package com.lantatra.DressUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantatra.DressUp.Games.MyCuteBabyGameActivity;
import com.lantatra.DressUp.MyBaby.R;
import com.lantatra.servers.StubServer;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp-land")
public class MainMenuControlsTest {

	private ActivityController<MainMenuActivity> controller;
	private MainMenuActivity menu;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Opens the menu with its background work (the more-games list, the ad config) run at once, so the buttons are placed for good. */
	private void open() {
		// Set before the activity is built, so the tasks started during setup already run inline
		// on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		menu = controller.get();
		idle();
	}

	/** Opens the menu with the ad config loaded; an OnLoad ad that Chartboost shows is closed with Back. */
	private void openWithAds() throws Exception {
		// Started before the menu opens, so the menu's requests reach the stub server.
		StubServer.start();
		open();
		ServersTest.waitFor(() -> logged("session started"));
		// When an OnLoad interstitial was shown, Back closes it and the dismissal must be logged,
		// leaving the menu in front for the test.
		if (logged("INTERSTITIAL 'OnLoad' SHOWN")) {
			key(KeyEvent.KEYCODE_BACK);
			assertTrue(logged("INTERSTITIAL 'OnLoad' DISMISSED"));
		}
	}

	private List<GameButton> buttons() {
		return get(menu, "buttonList");
	}

	/**
	 * Matches a substring under any log tag, unlike ServersTest.logged, which needs an exact
	 * message under the AdManager tag.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg.contains(text))
				return true;
		return false;
	}

	private static void send(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A finger put down on the screen at x,y, moved dx sideways and lifted. */
	private static void gesture(View screen, float x, float y, int dx) {
		send(screen, MotionEvent.ACTION_DOWN, x, y);
		// With dx 0 no move is sent, so the gesture is a plain tap: down and up at the same point.
		if (dx != 0)
			send(screen, MotionEvent.ACTION_MOVE, x + dx, y);
		send(screen, MotionEvent.ACTION_UP, x + dx, y);
	}

	/** A gesture starting on view v; the events reach v's parent, as from the screen. */
	private void drag(View v, int dx) {
		// Presses the centre of v in its parent's coordinates, found from its left and top plus
		// half its width and height; for example, a 100-wide button at left 40 is pressed at x 90.
		gesture((View) v.getParent(), v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f, dx);
		idle();
	}

	/** A swipe from the middle of the menu, over no button. */
	private void swipe(int dx) {
		// x 480 is half of the 960-wide screen. A negative dx moves the finger left, which turns
		// forward, as the tests below expect.
		gesture(menu.findViewById(R.id.menuitems), 480, 300, dx);
		idle();
	}

	private void key(int code) {
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	private <T extends View> List<T> children(int parent, Class<T> type) {
		// Returns direct children only, kept in layout order, so indexes such as get(3) depend on
		// the order in which the menu adds its views.
		ViewGroup group = menu.findViewById(parent);
		List<T> found = new ArrayList<T>();
		for (int i = 0; i < group.getChildCount(); i++)
			if (type.isInstance(group.getChildAt(i)))
				found.add(type.cast(group.getChildAt(i)));
		return found;
	}

	/** The page shown, the arrows, the indicator and every button in its place on that page. */
	private void assertPage(int page) {
		PaginatorView dots = get(menu, "paginator");
		assertEquals(page, menu.currentPage);
		assertEquals(page, dots.currentPage);
		assertEquals(menu.pages, dots.pages);
		// The back arrow shows from page 2 on and the forward arrow up to the page before the
		// last; hidden arrows are INVISIBLE, not GONE.
		assertEquals(page > 1 ? View.VISIBLE : View.INVISIBLE, menu.prevGamesButton.getVisibility());
		assertEquals(page < menu.pages ? View.VISIBLE : View.INVISIBLE, menu.nextGamesButton.getVisibility());
		// A button's absolute x minus the width of the pages before it gives its on-screen left;
		// for example, on page 2 a button at x 1000 sits at left 40.
		for (GameButton b : buttons())
			assertEquals(b.getX() - (page - 1) * 960, b.getView().getLeft());
	}

	@Test
	public void arrowsAndSwipesTurnPagesAndIndicatorFollows() throws Exception {
		open();
		assertPage(1);
		drag(menu.nextGamesButton, 0);
		assertPage(2);
		// A leftward swipe of 200 turns forward and a rightward one turns back.
		swipe(-200);
		assertPage(3);
		swipe(200);
		assertPage(2);
		drag(menu.prevGamesButton, 0);
		assertPage(1);
	}

	@Test
	public void tappedGameStartsAndComingBackAsksForBackMainAd() throws Exception {
		openWithAds();
		// Waits until every network reports its cache queue clear, so the ads are cached before
		// the game starts.
		ServersTest.waitFor(() -> logged("Chartboost Cache Queue Clear") && logged("Rentavik Cache Queue Clear") && logged("Flurry Cache Queue Clear"));
		// Button 1 is a game, and tapping it starts the game activity for a result.
		drag(buttons().get(1).getView(), 0);
		Intent game = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(MyCuteBabyGameActivity.class.getName(), game.getComponent().getClassName());
		ShadowLog.clear();
		// Simulates the game returning canceled. Any of three networks may serve the BackMain ad,
		// each with its own log text.
		shadowOf(menu).receiveResult(game, Activity.RESULT_CANCELED, null);
		idle();
		assertTrue(logged("onShow:BackMain") || logged("onAdOpened:BackMain") || logged("INTERSTITIAL 'BackMain' SHOWN"));
	}

	@Test
	public void optionsShowStoredSensitivityOkSavesXDiscardsAndShakeVibrates() throws Exception {
		open();
		SensorManager sensors = (SensorManager) menu.getSystemService(Context.SENSOR_SERVICE);
		// Registered with the shadow sensor manager before the options open; shakeDevice later
		// sends its readings to every listener that manager holds.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		SharedPreferences prefs = menu.getSharedPreferences("DUMyBaby_", Context.MODE_PRIVATE);

		// Menu image button 3 opens the options popup, whose first text view is the sensitivity
		// label.
		drag(children(R.id.menuitems, ImageButton.class).get(3), 0);
		TextView label = children(R.id.MainView, TextView.class).get(0);
		assertEquals("Shake Sensitivity: 50", label.getText().toString());
		// Sends two accelerometer readings with gravity on z and y jumping from 0 to 30, which
		// counts as a shake at sensitivity 50.
		Runnable shakeDevice = () -> {
			for (float y : new float[] { 0, 30 })
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, y, 9.8f }).build());
		};
		shakeDevice.run();
		Vibrator vibrator = (Vibrator) menu.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		// leaving the menu with the popup open stops the shake listener until the menu is back
		SensorEventListener shake = get(menu, "mSensorListener");
		controller.pause();
		assertFalse(shadowOf(sensors).hasListener(shake));
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(shake));
		SeekBar slider = menu.findViewById(MainMenuActivity.OPTIONS_SHAKE_BAR);
		// Dragging the thumb left by the full slider width takes it to 0, shown as OFF.
		drag(slider, -slider.getWidth());
		assertEquals("Shake Sensitivity: OFF", label.getText().toString());
		// Popup image button 2 closes without saving: the popup is gone, nothing is stored, and
		// the listener stays off after a pause and resume.
		drag(children(R.id.MainView, ImageButton.class).get(2), 0);
		assertNull(menu.findViewById(MainMenuActivity.OPTIONS_SHAKE_BAR));
		assertFalse(prefs.contains("shake_sensitivity"));
		controller.pause().resume();
		assertFalse(shadowOf(sensors).hasListener(shake));

		key(KeyEvent.KEYCODE_MENU);
		label = children(R.id.MainView, TextView.class).get(0);
		assertEquals("Shake Sensitivity: 50", label.getText().toString());
		// the discarded OFF was only tried: shaking at the stored 50 vibrates again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(shadowOf(vibrator).isVibrating());
		shakeDevice.run();
		assertTrue(shadowOf(vibrator).isVibrating());
		slider = menu.findViewById(MainMenuActivity.OPTIONS_SHAKE_BAR);
		drag(slider, -slider.getWidth());
		// Popup image button 1 saves: the popup closes and 0 is stored under shake_sensitivity.
		drag(children(R.id.MainView, ImageButton.class).get(1), 0);
		assertNull(menu.findViewById(MainMenuActivity.OPTIONS_SHAKE_BAR));
		assertEquals(0, prefs.getInt("shake_sensitivity", -1));
		key(KeyEvent.KEYCODE_MENU);
		assertEquals("Shake Sensitivity: OFF", children(R.id.MainView, TextView.class).get(0).getText().toString());
	}

	private int moreAppsShown() {
		// Counts exact matches, so each show of the more-apps screen adds one.
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			n += item.msg.equals("MORE APPS SHOWED") ? 1 : 0;
		return n;
	}

	@Test
	public void moreGamesShowsMoreAppsOnceUntilBackOrToastsWithoutNetwork() throws Exception {
		openWithAds();
		ConnectivityManager net = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the button shows a toast instead of the more-apps screen.
		shadowOf(net).setActiveNetworkInfo(null);
		drag(menu.moreGamesButton, 0);
		assertEquals("Sorry, this feature requires Network connection", ShadowToast.getTextOfLatestToast());
		assertEquals(0, moreAppsShown());

		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		drag(menu.moreGamesButton, 0);
		// A second tap while the screen is up shows nothing more, so the count stays at 1.
		drag(menu.moreGamesButton, 0);
		assertEquals(1, moreAppsShown());
		// Back closes the screen without finishing the menu, and a new tap then shows it again.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(logged("MORE APPS DISMISSED"));
		assertFalse(menu.isFinishing());
		drag(menu.moreGamesButton, 0);
		assertEquals(2, moreAppsShown());
		key(KeyEvent.KEYCODE_BACK);
	}

	@Test
	@SuppressWarnings("removal")
	public void backEndsTheAppWhenNoAdTakesIt() throws Exception {
		openWithAds();
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, including restoring the old manager. checkExit turns
		// System.exit into an exception carrying the status, so the test runner survives the app's
		// exit.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			key(KeyEvent.KEYCODE_BACK);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(menu.isFinishing());
	}

	@Test
	public void installTimeStoredOnceAndTargetingCarriesDaysSinceInstallAndPurchase() throws Exception {
		long start = System.currentTimeMillis();
		open();
		SharedPreferences prefs = menu.getSharedPreferences("DUMyBaby_", Context.MODE_PRIVATE);
		long installed = prefs.getLong("install_timestamp", 0);
		// The first open stores an install time between the test start and now, and reports the
		// first install.
		assertTrue(installed >= start && installed <= System.currentTimeMillis());
		assertTrue(logged("first install reported"));
		Map<String, String> targeting = get(MainMenuActivity.adManager, "mTargetParameters");
		assertEquals("0", targeting.get("installed_days_ago"));
		assertFalse(targeting.containsKey("paid_days_ago"));

		long now = System.currentTimeMillis();
		// Moves the install back 36 hours and the purchase back 12. 36 × 3,600,000 ms is 1.5 days,
		// sent as "1.50", and 12 hours is sent as "0.50".
		prefs.edit().putLong("install_timestamp", now - 36 * 3600000L).putLong("purchase_timestamp", now - 12 * 3600000L).commit();
		ShadowLog.clear();
		// Reopening keeps the stored install time and does not report the first install again.
		open();
		targeting = get(MainMenuActivity.adManager, "mTargetParameters");
		assertEquals("1.50", targeting.get("installed_days_ago"));
		assertEquals("0.50", targeting.get("paid_days_ago"));
		assertEquals(now - 36 * 3600000L, prefs.getLong("install_timestamp", 0));
		assertFalse(logged("first install reported"));
	}

	@Test
	public void tapUnderFifteenPixelsOpensGameLongerDragSnapsBackUnderAnEighthOfTheWidth() throws Exception {
		open();
		View game = buttons().get(1).getView();
		// Neither a 15 px tap nor a 119 px leftward drag opens the game or turns the page: 15 is
		// no longer a tap, and 119 is under 960/8 = 120.
		for (int dx : new int[] { 15, -119 }) {
			drag(game, dx);
			assertNull(shadowOf(menu).getNextStartedActivityForResult());
			assertPage(1);
		}
		// 14 px still counts as a tap and starts the game.
		drag(game, 14);
		assertEquals(MyCuteBabyGameActivity.class.getName(), shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// A 120 px leftward drag reaches an eighth of the width and turns to page 2 without
		// opening the game.
		drag(game, -120);
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
		assertPage(2);
	}

	@Test
	public void noTurnBeforeTheFirstOrPastTheLastPage() throws Exception {
		open();
		// On page 1, a rightward swipe and the back arrow do nothing.
		swipe(200);
		drag(menu.prevGamesButton, 0);
		assertPage(1);
		while (menu.currentPage < menu.pages)
			drag(menu.nextGamesButton, 0);
		// On the last page, a leftward swipe and the forward arrow leave the menu there.
		swipe(-200);
		drag(menu.nextGamesButton, 0);
		assertPage(menu.pages);
	}

	@Test
	public void animationStepsTowardItsTargetIgnoringTouchesAndEndsExactlyOnIt() throws Exception {
		open();
		View items = menu.findViewById(R.id.menuitems), next = menu.nextGamesButton, first = buttons().get(0).getView();
		// last starts at the rest position and step at the largest int, so the first change always
		// passes the step check.
		int start = buttons().get(0).getX(), last = start, step = Integer.MAX_VALUE;
		// A tap 10 px inside the forward arrow's top-left corner starts the page animation.
		gesture(items, next.getLeft() + 10, next.getTop() + 10, 0);
		List<Integer> margins = new ArrayList<Integer>();
		// Runs the main looper one task at a time while the animation flag is set, recording the
		// first button's left margin each time it changes.
		while (get(menu, "buttonAnimationInProgress")) {
			int margin = ((ViewGroup.MarginLayoutParams) first.getLayoutParams()).leftMargin;
			if (margin != last) {
				// each step is no longer than the one before and never passes the target
				assertTrue(margin >= start - 960 && last - margin <= step);
				step = last - margin;
				margins.add(last = margin);
				if (margins.size() == 2) {
					// an arrow press and a swipe while the buttons move change nothing
					gesture(items, next.getLeft() + 10, next.getTop() + 10, 0);
					gesture(items, 480, 300, -200);
				}
			}
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// The first step moves 139 px, more than ten steps follow in shrinking sizes, and the last
		// lands exactly one page width (960) left of the start.
		assertEquals(start - 139, (int) margins.get(0));
		assertTrue(margins.size() > 10);
		assertEquals(start - 960, ((ViewGroup.MarginLayoutParams) first.getLayoutParams()).leftMargin);
		idle();
		assertPage(2);
	}
}

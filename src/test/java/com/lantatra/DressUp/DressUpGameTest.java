/*
 * Robolectric tests that reach each dress-up game the way a player does. menu() builds and lays
 * out the title menu, tapGame pages to a game and taps it, and open starts the intent that tap
 * gives, with an accelerometer when asked. Helpers read state straight from the game's fields:
 * shown gives a group's image, button finds a group's button by its layout margins, and views
 * collects overlay views by id. Ads are recorded instead of shown, and unlock keys in the
 * "DUMyBaby_" preferences decide which items are locked.
 */
package com.lantatra.DressUp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantatra.Billing.SgnBillingActivity;
import com.lantatra.DressUp.Games.BookAdventureGameActivity;
import com.lantatra.DressUp.Games.WorldOfDreamsGameActivity;
import com.lantatra.DressUp.MyBaby.R;
import com.lantatra.DressUp.layout.ItemImage;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * G1-G8: the dress-up games, each opened by a tap on its menu button; then the rules under them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DressUpGameTest {

	// places in the menu (MainMenuActivity.addGames)
	static final int BOOK_ADVENTURE = 0, WORLD_OF_DREAMS = 14;

	/**
	 * Locations passed to showAd, in order, so a test can check the last ad a step asked for.
	 */
	private final List<String> ads = new ArrayList<String>();
	private AdManager adManager;

	@Before
	public void recordAds() {
		// The ad manager is a static field of the menu, so the real one is kept here and put back
		// after each test.
		adManager = MainMenuActivity.adManager;
		MainMenuActivity.adManager = new AdManager() {
			@Override
			public void showAd(String location, Activity activity) {
				ads.add(location);
			}
		};
	}

	@After
	public void restoreAds() {
		MainMenuActivity.adManager = adManager;
	}

	@Test
	public void openGameDrawsDefaultOutfitWithOmittedGroupsEmpty() throws Exception {
		// WORLD_OF_DREAMS is 14, which is on page 14 / 4 + 1 = 4, so tapGame presses next three
		// times first.
		Intent intent = tapGame(menu(), WORLD_OF_DREAMS);
		assertEquals(WorldOfDreamsGameActivity.class.getName(), intent.getComponent().getClassName());
		DressUpGameActivity game = open(intent, false);

		for (String group : asList("background", "bed", "pants", "top", "hair"))
			assertEquals(group + "_1.png", shown(game, group));
		// Dress, toys and dreams, the groups left out at start, show nothing.
		for (String group : asList("dress", "toys", "dreams"))
			assertNull(shown(game, group));
		for (View button : asList(game.backButton, game.resetButton, game.cameraButton))
			assertEquals(game.mainView, button.getParent());
		// One button for each of the eight groups listed next.
		assertEquals(8, game.buttons.size());
		for (String group : asList("hair", "pants", "top", "dress", "bed", "toys", "dreams", "background"))
			assertNotNull(button(game, group));
		// the scene shows the default hair where the layout puts it
		ItemImage hair = game.getItemImage("hair", "hair_1.png");
		Bitmap scene = ((BitmapDrawable) game.scrollView.getDrawable()).getBitmap();
		// The centre of the hair's layout box, in layout units, times displayRatio gives its pixel
		// in the scene; a box at x 100 with w 40 at ratio 1.5 gives x 180.
		int x = Math.round((hair.x + hair.w / 2) * game.displayRatio), y = Math.round((hair.y + hair.h / 2) * game.displayRatio);
		// The scene pixel there must match the centre of hair_1.png, so the hair is drawn at that
		// spot with nothing over it.
		assertEquals(centre(BitmapFactory.decodeStream(game.openImage("hair_1.png"))), scene.getPixel(x, y));
	}

	@Test
	public void buttonsCycleTheirGroupAndClashingPiecesComeOff() throws Exception {
		// The dress is unlocked first, so its button changes the outfit instead of opening the
		// purchase preview.
		prefs().edit().putBoolean("unlock_world_of_dreams_dress", true).commit();
		DressUpGameActivity game = play(WORLD_OF_DREAMS);

		// the top has an empty step, the hair none
		tap(button(game, "top"));
		// The top cycles 1, 2, empty, then back to 1.
		assertEquals("top_2.png", shown(game, "top"));
		tap(button(game, "top"));
		assertNull(shown(game, "top"));
		tap(button(game, "top"));
		assertEquals("top_1.png", shown(game, "top"));
		tap(button(game, "hair"));
		// The hair has two items and no empty step, so the second tap returns to hair_1.
		assertEquals("hair_2.png", shown(game, "hair"));
		tap(button(game, "hair"));
		assertEquals("hair_1.png", shown(game, "hair"));

		// a dress takes off top and pants; a top takes off the dress and leaves the pants
		tap(button(game, "dress"));
		assertNotNull(shown(game, "dress"));
		assertNull(shown(game, "top"));
		assertNull(shown(game, "pants"));
		// The pants are put back first, so the top then has only the dress to take off.
		tap(button(game, "pants"));
		tap(button(game, "top"));
		assertNotNull(shown(game, "top"));
		assertNotNull(shown(game, "pants"));
		assertNull(shown(game, "dress"));
	}

	@Test
	public void lockedButtonOpensUnlockPreviewAndXClosesIt() throws Exception {
		DressUpGameActivity game = play(WORLD_OF_DREAMS);
		// The lock drawable's centre is compared with each button's resting image; near allows a
		// summed channel difference under 60.
		int lock = centre(BitmapFactory.decodeResource(game.getResources(), R.drawable.locked_item));
		assertTrue(near(lock, centre(atRest(button(game, "dress")))));
		assertFalse(near(lock, centre(atRest(button(game, "hair")))));

		tap(button(game, "dress"));
		// Every view of the preview is a direct child of the main view with id 100.
		List<View> preview = views(game, 100);
		assertEquals(6, preview.size()); // grey, frame, title, items, X, buy
		// Opening the preview does not put the locked dress on.
		assertNull(shown(game, "dress"));
		// buy starts the purchase; without a network the frame only tells so
		tap(preview.get(5));
		Intent purchase = shadowOf(game).getNextStartedActivityForResult().intent;
		// Buy starts SgnBillingActivity for a result, carrying the product id.
		assertEquals(SgnBillingActivity.class.getName(), purchase.getComponent().getClassName());
		assertEquals("du_mybaby_unlock_world_of_dreams_dress", purchase.getStringExtra("product"));
		// With no active network, isNetworkAvailable returns false.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Tapping the frame also tries to buy, but with no network it only shows the toast and
		// starts nothing.
		tap(preview.get(1));
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		assertEquals("Sorry, this feature requires Network connection", ShadowToast.getTextOfLatestToast());
		tap(preview.get(4));
		// X removes every view with id 100 and asks for the "CloseBuy" ad.
		assertTrue(views(game, 100).isEmpty());
		assertEquals("CloseBuy", ads.get(ads.size() - 1));
	}

	@Test
	public void resetAndShakeShuffleWithinOmittedSetsOptionalGroupsAndLocks() throws Exception {
		// The accelerometer is added before the game starts, so the game finds it when it looks
		// for a sensor.
		DressUpGameActivity game = open(tapGame(menu(), WORLD_OF_DREAMS), true);
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		Set<String> seen = new HashSet<String>();
		// Twenty resets, then twenty-one readings; the first reading only sets the previous value,
		// leaving twenty shakes, and the 40 m/s2 change clears the (110 - 50) / 2 = 30 threshold.
		for (int i = 0; i < 41; i++) {
			if (i < 20)
				tap(game.resetButton);
			else
				// readings 40 m/s2 apart: a shake at the stored sensitivity of 50 from the second on
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
						.setValues(new float[] { i % 2 * 40, 0, 9.8f }).setTimestamp(i).build());
			boolean dress = shown(game, "dress") != null;
			// A dress and a top or pants never show together, after any shuffle.
			assertEquals(dress, shown(game, "top") == null);
			assertEquals(dress, shown(game, "pants") == null);
			// Locked groups only ever show their first item or nothing.
			assertTrue(asList(null, "dress_1.png").contains(shown(game, "dress")));
			assertTrue(asList(null, "toys_1.png").contains(shown(game, "toys")));
			for (String group : asList("hair", "bed", "background"))
				assertNotNull(shown(game, group));
			String by = i < 20 ? "reset" : "shake";
			seen.add(by + " dress " + dress);
			seen.add(by + " toys " + (shown(game, "toys") != null));
			seen.add(by + " dreams " + (shown(game, "dreams") != null));
		}
		// 2 sources times 3 optional groups times shown or empty gives 12, so each outcome turned
		// up under both reset and shake.
		assertEquals(12, seen.size());
		// The vibrator was last run for 50 ms.
		assertEquals(50, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void shakeIntroShowsOnFiftiethChangeOnlyOnce() throws Exception {
		DressUpGameActivity game = play(BOOK_ADVENTURE);
		for (int i = 1; i < 50; i++)
			tap(button(game, "hair"));
		// Forty-nine changes show no view with id 300.
		assertTrue(views(game, 300).isEmpty());
		tap(button(game, "hair"));
		List<View> intro = views(game, 300);
		assertEquals(6, intro.size()); // grey, frame, title, text, OK, X
		// A view with id 400 comes with the intro and goes with it.
		assertNotNull(game.findViewById(400));
		// Index 4 is the OK button, in the order the existing comment gives.
		intro.get(4).performClick();
		assertTrue(views(game, 300).isEmpty());
		assertNull(game.findViewById(400));

		// A new activity of the same game shows no intro after fifty more changes, so the
		// once-only state outlives the first activity.
		DressUpGameActivity again = Robolectric.buildActivity(BookAdventureGameActivity.class).setup().get();
		idle();
		for (int i = 0; i < 50; i++)
			tap(button(again, "dress"));
		assertTrue(views(again, 300).isEmpty());
	}

	@Test
	public void cameraSharesSceneWithWatermarkAsJpeg() throws Exception {
		DressUpGameActivity game = play(BOOK_ADVENTURE);
		Bitmap scene = ((BitmapDrawable) game.scrollView.getDrawable()).getBitmap();
		tap(game.cameraButton);

		// The camera opens a chooser for a result; its EXTRA_INTENT is the share intent.
		ShadowActivity.IntentForResult chooser = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		String path = ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
		assertTrue(path.endsWith("du_mybaby_book_adventure.jpg"));
		byte[] jpeg = Files.readAllBytes(Paths.get(path));
		// A JPEG starts with the bytes FF D8.
		assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
		// the watermark lightens the top left corner; elsewhere the photo is the scene
		Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// At (150, 40) the photo's channel sum is more than 60 above the scene's; at (480, 600)
		// the two agree within 15, leaving room for JPEG loss.
		assertTrue(light(photo.getPixel(150, 40)) > light(scene.getPixel(150, 40)) + 60);
		assertEquals(light(scene.getPixel(480, 600)), light(photo.getPixel(480, 600)), 15);

		// A result from the chooser asks for the "PublishDone" ad.
		shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertEquals("PublishDone", ads.get(ads.size() - 1));
	}

	@Test
	public void backReturnsToMenu() throws Exception {
		DressUpGameActivity game = play(BOOK_ADVENTURE);
		tap(game.backButton);
		assertTrue(game.isFinishing());
	}

	@Test
	public void allSixteenGamesOpenAndPlay() throws Exception {
		MainMenuActivity menu = menu();
		Set<String> games = new HashSet<String>();
		// Indexes 0 to 15 cover four pages of four games.
		for (int i = 0; i < 16; i++) {
			DressUpGameActivity game = open(tapGame(menu, i), false);
			games.add(game.getClass().getName());
			int buttons = 0;
			for (String group : game.assets.keySet()) {
				// A group not omitted shows an item and an omitted one shows none; the "buttons"
				// group holds three more images than there are game buttons.
				if (!group.equals("buttons"))
					assertEquals(game.game + " " + group, !game.groupsToOmit.contains(group), shown(game, group) != null);
				else
					buttons = game.assets.get(group).size() - 3;
			}
			assertEquals(buttons, game.buttons.size());
			tap(button(game, "background"));
			// Each game has at least a second background, reached by one tap.
			assertEquals("background_2.png", shown(game, "background"));
		}
		// Sixteen distinct classes, so no two menu buttons open the same game.
		assertEquals(16, games.size());
	}

	@Test
	public void indexCyclesWithAndWithoutEmptyStep() {
		DressUpGameActivity game = Robolectric.buildActivity(WorldOfDreamsGameActivity.class).setup().get();
		idle();
		// Group tags start at 1; the group's slot in dressView is tag minus 1.
		int hair = game.getGroupTag("hair"), pants = game.getGroupTag("pants");
		// Hair without an empty step goes 0 to 1 to 0; each call returns the new index.
		assertEquals(1, game.getIndexForGroupTag(hair, "hair", false));
		assertEquals(0, game.getIndexForGroupTag(hair, "hair", false));
		// Pants with an empty step: index 1, then -1 clears the slot, then 0.
		assertEquals(1, game.getIndexForGroupTag(pants, "pants", true));
		// past the last item the group is cleared, and the next step starts over
		assertEquals(-1, game.getIndexForGroupTag(pants, "pants", true));
		assertNull(game.dressView[pants - 1]);
		assertEquals(0, game.getIndexForGroupTag(pants, "pants", true));
		// An unknown group gives -1.
		assertEquals(-1, game.getIndexForGroupTag(1, "socks", false));
	}

	@Test
	public void lockedGroupKeepsFirstItemUnderShuffleUntilUnlocked() {
		DressUpGameActivity game = Robolectric.buildActivity(WorldOfDreamsGameActivity.class).setup().get();
		idle();
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < 30; i++) {
			game.randomizeAssets();
			seen.add(shown(game, "dress"));
			seen.add(shown(game, "toys"));
		}
		// Over 30 shuffles, the locked groups show only their first item or nothing, and both
		// states turn up.
		assertEquals(new HashSet<String>(asList(null, "dress_1.png", "toys_1.png")), seen);

		// the keys a purchase stores
		prefs().edit().putBoolean("unlock_world_of_dreams_dress", true).putBoolean("unlock_world_of_dreams_toys", true).commit();
		// After unlocking, 60 more shuffles are expected to reach the second items.
		for (int i = 0; i < 60; i++) {
			game.randomizeAssets();
			seen.add(shown(game, "dress"));
			seen.add(shown(game, "toys"));
		}
		assertTrue(seen.contains("dress_2.png"));
		assertTrue(seen.contains("toys_2.png"));
	}

	static void idle() {
		// idleFor also runs delayed tasks due within 100 ms, not only those ready now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DUMyBaby_", 0);
	}

	/** The running menu, its background work done and its game buttons laid out. */
	static MainMenuActivity menu() {
		// Background tasks run at once on the calling thread, so the menu's work is done when
		// setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		idle();
		// the menu adds its buttons during a layout pass; they get their size in the next one
		menu.findViewById(R.id.menuitems).requestLayout();
		idle();
		return menu;
	}

	/** Turns the menu to the game's page with the next arrow and taps the game; gives the intent it starts. */
	@SuppressWarnings("unchecked")
	static Intent tapGame(MainMenuActivity menu, int index) throws Exception {
		// Four games to a page, so index 5 is on page 2.
		while (menu.currentPage < index / 4 + 1) {
			tap(menu.nextGamesButton);
		}
		// The list is private, so it is read by reflection.
		Field list = MainMenuActivity.class.getDeclaredField("buttonList");
		list.setAccessible(true);
		View button = ((List<GameButton>) list.get(menu)).get(index).getView();
		// The button's centre, from its left and top, is where the touch is sent in the menu items
		// view.
		float x = button.getLeft() + button.getWidth() / 2f, y = button.getTop() + button.getHeight() / 2f;
		View items = menu.findViewById(R.id.menuitems);
		// A down then an up at the same point makes a tap rather than a drag.
		items.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		items.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		return shadowOf(menu).getNextStartedActivityForResult().intent;
	}

	/** Starts the game the intent names, with an accelerometer when asked. */
	static DressUpGameActivity open(Intent intent, boolean accelerometer) throws Exception {
		// Only create() runs at first, so the sensor can be added before start and resume.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
		if (accelerometer)
			shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE))
					.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The rest of the lifecycle is driven by hand, in the order setup() uses.
		controller.start().postCreate(null).resume().visible();
		idle();
		return (DressUpGameActivity) controller.get();
	}

	static DressUpGameActivity play(int index) throws Exception {
		return open(tapGame(menu(), index), false);
	}

	static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
	}

	static String shown(DressUpGameActivity game, String group) {
		// The slot is null when the group is empty.
		ItemImage item = game.dressView[game.getGroupTag(group) - 1];
		return item == null ? null : item.imageName;
	}

	/** The game button the layout places for the group. */
	static ImageButton button(DressUpGameActivity game, String group) {
		ItemImage item = game.getItemImage("buttons", game.game + "_buttons_" + group + ".png");
		for (ImageButton button : game.buttons) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
			// A button matches when its margins equal the layout box scaled by displayRatio plus
			// the screen margins; x 100 at ratio 1.5 with a left margin of 20 gives 170.
			if (params.leftMargin == Math.round(item.x * game.displayRatio) + game.screenLeftMargin
					&& params.topMargin == Math.round(item.y * game.displayRatio) + game.screenTopMargin)
				return button;
		}
		// Null when no button sits at the group's place.
		return null;
	}

	static List<View> views(Activity activity, int id) {
		List<View> found = new ArrayList<View>();
		// Only direct children of the main view are searched.
		ViewGroup main = (ViewGroup) activity.findViewById(R.id.MainView);
		for (int i = 0; i < main.getChildCount(); i++)
			if (main.getChildAt(i).getId() == id)
				found.add(main.getChildAt(i));
		return found;
	}

	static Bitmap atRest(ImageView button) {
		// getCurrent gives the drawable for the present state, which is the unpressed image while
		// the button is not touched.
		return ((BitmapDrawable) button.getDrawable().getCurrent()).getBitmap();
	}

	static int centre(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	static boolean near(int colour, int other) {
		// The absolute red, green and blue differences are summed and must stay under 60; alpha is
		// ignored.
		return Math.abs(Color.red(colour) - Color.red(other)) + Math.abs(Color.green(colour) - Color.green(other))
				+ Math.abs(Color.blue(colour) - Color.blue(other)) < 60;
	}

	static int light(int colour) {
		// Brightness as the sum of the three channels, from 0 to 765.
		return Color.red(colour) + Color.green(colour) + Color.blue(colour);
	}
}

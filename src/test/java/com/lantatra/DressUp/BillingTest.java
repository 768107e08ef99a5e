/*
 * Robolectric tests of buying and restoring the locked World of Dreams dress. The billing
 * controller here is a stub: tests set which items are paid and whether billing is supported, and
 * reset both after each test. The menu tests check the restore into unlock keys and the no-billing
 * dialog. The game tests tap the locked dress and its buy button, run SgnBillingActivity on the
 * intent that was started, and feed its result back to the game.
 */
package com.lantatra.DressUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lantatra.Billing.SgnBillingActivity;
import com.lantatra.DressUp.Games.WorldOfDreamsGameActivity;
import com.lantatra.DressUp.MyBaby.R;
import com.lantatra.servers.StubServer;

import java.util.ArrayList;
import java.util.List;

import net.robotmedia.billing.BillingController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h640dp-land")
public class BillingTest {

	/**
	 * The product id is "du_mybaby_" plus the preference key it unlocks, the key read by the
	 * assertions below.
	 */
	private static final String DRESS = "du_mybaby_unlock_world_of_dreams_dress";

	@After
	public void unpaid() {
		// Both settings are static controller state, so they are reset here to keep one test from
		// leaking into the next.
		BillingController.setPaid(DRESS, false);
		BillingController.setBillingSupported(true);
	}

	private static void idle() {
		// Runs the tasks posted to the main looper, so callbacks posted during setup have run
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ownedItemsAreRestoredIntoTheirUnlockKeysAndTheObserverLeavesWithTheMenu() {
		BillingController.setPaid(DRESS, true);
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		idle();
		// The restore strips the "du_mybaby_" prefix, leaving "unlock_world_of_dreams_dress" as
		// the key.
		assertTrue(menu.getSharedPreferences("DUMyBaby_", 0).getBoolean("unlock_world_of_dreams_dress", false));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Starting a game from the menu is expected to drop the menu's observer, which the next
		// line reads.
		menu.startActivityForResult(new Intent(menu, WorldOfDreamsGameActivity.class), 0);
		assertNull(menu.observer);
	}

	@Test
	public void withoutBillingTheMenuSaysSo() {
		BillingController.setBillingSupported(false);
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's message is checked word for word.
		assertEquals("This device does not support In-App purchases. Some content may be unavailable.", shadowOf(dialog).getMessage().toString());
	}

	private static void tap(View view) {
		// A single ACTION_DOWN is enough, because the game buttons' listeners act on the down
		// event alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** Opens World of Dreams, taps the locked dress and then the preview's buy button. */
	private DressUpGameActivity tapBuyDress() {
		DressUpGameActivity game = Robolectric.buildActivity(WorldOfDreamsGameActivity.class).setup().get();
		idle();
		tap(game.buttons.get(3)); // the dress
		RelativeLayout main = (RelativeLayout) game.findViewById(R.id.MainView);
		tap(main.getChildAt(main.getChildCount() - 1)); // the buy button, added last
		return game;
	}

	private Activity buy(Intent purchase) {
		// The purchase intent carries the "product" extra, and setup() runs onCreate, which
		// requests the purchase.
		ActivityController<SgnBillingActivity> billing = Robolectric.buildActivity(SgnBillingActivity.class, purchase).setup();
		idle();
		// Both outcomes must finish the activity, since onPurchaseStateChanged calls finish either
		// way.
		assertTrue(billing.get().isFinishing());
		// Destroying the activity unregisters it from the controller before the next test.
		return billing.destroy().get();
	}

	@Test
	public void unpaidNothingUnlocks() {
		DressUpGameActivity game = tapBuyDress();
		IntentForResult purchase = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(DRESS, purchase.intent.getStringExtra("product"));
		Activity billing = buy(purchase.intent);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(billing).getResultCode());
		// Hands the cancelled result back to the game as the framework would.
		shadowOf(game).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
		SharedPreferences prefs = game.getSharedPreferences("DUMyBaby_", 0);
		assertFalse(prefs.getBoolean("unlock_world_of_dreams_dress", false));
		// With nothing bought, no timestamp is written, so the default 0 comes back.
		assertEquals(0, prefs.getLong("purchase_timestamp", 0));
	}

	@Test
	public void paidTheDressUnlocksAndTheTransactionIsRecorded() throws Exception {
		// The stub server returns the list of request paths it receives, which the wait below
		// polls.
		List<String> requests = StubServer.start();
		BillingController.setPaid(DRESS, true);
		DressUpGameActivity game = tapBuyDress();
		// Copied before the result arrives, so the locked button can be compared with the set
		// rebuilt after unlocking.
		List<ImageButton> lockedButtons = new ArrayList<ImageButton>(game.buttons);
		IntentForResult purchase = shadowOf(game).getNextStartedActivityForResult();
		Activity billing = buy(purchase.intent);
		assertEquals(Activity.RESULT_OK, shadowOf(billing).getResultCode());
		assertNotEquals(0, billing.getSharedPreferences("DUMyBaby_", 0).getLong("purchase_timestamp", 0));
		String record = "/microtransactions/record_transaction.php?";
		// The record request goes out on a background task, so the test polls until it appears
		// instead of asserting at once.
		ServersTest.waitFor(() -> requests.stream().anyMatch(r -> r.startsWith(record) && r.contains("app_store_id=" + DRESS)));

		shadowOf(game).receiveResult(purchase.intent, Activity.RESULT_OK, shadowOf(billing).getResultIntent());
		assertTrue(game.getSharedPreferences("DUMyBaby_", 0).getBoolean("unlock_world_of_dreams_dress", false));
		assertNull(game.findViewById(DressUpGameActivity.UNLOCK_OVERLAY));
		// Unlocking swaps the locked dress button for a new one: the count stays the same, but the
		// old object is gone.
		assertEquals(lockedButtons.size(), game.buttons.size());
		assertFalse(game.buttons.contains(lockedButtons.get(3)));
	}
}

package com.lantatra.Billing;

import android.content.SharedPreferences;

import com.lantatra.DressUp.MainMenuActivity;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingController.IBillingObserver;
import net.robotmedia.billing.BillingController.PurchaseState;

/**
 * Registered by the title menu: once billing is checked, items bought before (for example before a
 * reinstall) are restored into the unlock keys that the games read; without billing the menu
 * says so.
 */
public class GoogleRestoreObserver implements IBillingObserver {

	/**
	 * The menu whose preferences receive restored unlock keys and which shows the dialog when
	 * billing is unsupported.
	 */
	private final MainMenuActivity activity;

	public GoogleRestoreObserver(MainMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBillingChecked(boolean supported) {
		// Restoring reports items already owned through onPurchaseStateChanged, so a reinstall
		// gets its unlocks back without buying again.
		if (supported)
			BillingController.restoreTransactions(activity);
		else
			activity.showNoSupportedMarketDialog();
	}

	@Override
	public void onPurchaseStateChanged(String itemId, String orderId, PurchaseState state) {
		// Other states leave the stored key as it is.
		if (state == PurchaseState.PURCHASED) {
			// product du_mybaby_<key> unlocks <key>
			SharedPreferences.Editor editor = activity.getSharedPreferences("DUMyBaby_", 0).edit();
			// replaceAll takes a regex and removes every match, e.g.
			// "du_mybaby_unlock_world_of_dreams_dress" gives "unlock_world_of_dreams_dress".
			editor.putBoolean(itemId.replaceAll("du_mybaby_", ""), true);
			editor.commit();
		}
	}
}

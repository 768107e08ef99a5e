/*
 * Purchase flow for one product, started as soon as the activity is created and ended by the first
 * billing callback for that product. The activity observes the billing controller from onCreate to
 * onDestroy. On a purchase it writes "purchase_timestamp" into the "DUMyBaby_" preferences, then
 * reports the item, the device's ANDROID_ID and the order id to SGNProductStore before setting its
 * result.
 */
package com.lantatra.Billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.lantatra.Microtransactions.SGNProductStore;

import java.util.Date;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingController.IBillingObserver;
import net.robotmedia.billing.BillingController.PurchaseState;

/**
 * Buys the product named by the "product" extra. A purchase stores its time, is recorded on the
 * transactions server and returns RESULT_OK with the product; anything else returns
 * RESULT_CANCELED.
 */
public class SgnBillingActivity extends Activity implements IBillingObserver {

	private String product;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		product = getIntent().getStringExtra("product");
		// The observer is registered before the purchase is requested so that the purchase's state
		// change reaches this activity.
		BillingController.registerObserver(this);
		BillingController.requestPurchase(this, product);
	}

	@Override
	public void onDestroy() {
		// Unregistering here keeps the controller from calling back into a destroyed activity.
		BillingController.unregisterObserver(this);
		super.onDestroy();
	}

	@Override
	public void onBillingChecked(boolean supported) {
	}

	@Override
	public void onPurchaseStateChanged(String itemId, String orderId, PurchaseState state) {
		// A callback for any other item leaves the activity running with no result set.
		if (!itemId.equals(product))
			return;
		if (state == PurchaseState.PURCHASED) {
			getSharedPreferences("DUMyBaby_", 0).edit().putLong("purchase_timestamp", new Date().getTime()).commit();
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			SGNProductStore.recordTransaction(itemId, deviceId, orderId);
			setResult(RESULT_OK, new Intent().putExtra("product", itemId));
		} else {
			setResult(RESULT_CANCELED);
		}
		// Finishing after either outcome hands the result to the caller that started this activity
		// for a result.
		finish();
	}
}

// Stand-in for the in-app billing library (net.robotmedia.billing): there is no store here. Its
// answers come back later on the main thread, as the store's would. It answers unpaid: a purchase
// is cancelled and nothing is owned, unless a test's own call to setPaid marks an item paid.
package net.robotmedia.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingController {

	public interface IConfiguration {
		public byte[] getObfuscationSalt();
		public String getPublicKey();
	}

	public interface IBillingObserver {
		public void onBillingChecked(boolean supported);
		public void onPurchaseStateChanged(String itemId, String orderId, PurchaseState state);
	}

	public enum PurchaseState { PURCHASED, CANCELLED }

	private static IConfiguration configuration;
	private static final List<IBillingObserver> observers = new ArrayList<IBillingObserver>();
	private static final Set<String> paidItems = new HashSet<String>();
	private static boolean billingSupported = true;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void setConfiguration(IConfiguration config) {
		configuration = config;
	}

	public static void registerObserver(IBillingObserver observer) {
		observers.add(observer);
	}

	public static void unregisterObserver(IBillingObserver observer) {
		observers.remove(observer);
	}

	public static void checkBillingSupported(Context context) {
		handler.post(new Runnable() {
			public void run() {
				for (IBillingObserver observer : new ArrayList<IBillingObserver>(observers))
					observer.onBillingChecked(billingSupported);
			}
		});
	}

	/** Reports every owned item as purchased. */
	public static void restoreTransactions(Context context) {
		for (String itemId : paidItems)
			notifyPurchase(itemId, PurchaseState.PURCHASED);
	}

	public static void requestPurchase(Context context, String itemId) {
		notifyPurchase(itemId, paidItems.contains(itemId) ? PurchaseState.PURCHASED : PurchaseState.CANCELLED);
	}

	private static void notifyPurchase(final String itemId, final PurchaseState state) {
		final String orderId = UUID.randomUUID().toString();
		handler.post(new Runnable() {
			public void run() {
				for (IBillingObserver observer : new ArrayList<IBillingObserver>(observers))
					observer.onPurchaseStateChanged(itemId, orderId, state);
			}
		});
	}

	/** Test use only: marks an item paid (buying it succeeds and it is owned) or unpaid again. */
	public static void setPaid(String itemId, boolean paid) {
		if (paid)
			paidItems.add(itemId);
		else
			paidItems.remove(itemId);
	}

	/** Test use only: a device whose store does not support billing. */
	public static void setBillingSupported(boolean supported) {
		billingSupported = supported;
	}
}

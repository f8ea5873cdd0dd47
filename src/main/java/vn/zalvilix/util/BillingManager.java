/*
 * Wraps an IabHelper so an activity can buy and consume in-app items. init must run first: it
 * creates the helper with the public key, stores the sku list and callback, and starts setup.
 * startPurchase and startPurchaseWithPayload launch a purchase whose outcome reaches the shared
 * purchaseListener. The listener objects below read this manager's helper, skus, callback and
 * activity fields, so they all share that state.
 */
package vn.zalvilix.util;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public final class BillingManager {

	IabHelper helper;
	Activity activity;
	/**
	 * Skus this manager consumes; the listeners leave purchases of other skus alone.
	 */
	List<String> skus;
	PaymentCallback2 callback;

	/**
	 * Each listener is created once per manager and handed to the helper, and holds a back
	 * reference so it can read the fields above.
	 */
	InventoryListener inventoryListener = new InventoryListenerOwner(this);
	PurchaseFinishedListener purchaseListener = new PurchaseListenerOwner(this);
	ResultCallback consumeListener = new ConsumeListenerOwner(this);
	
	/**
	 * request to purchase an item
	 * 
	 * @param sku
	 *            product id
	 */
	public final void startPurchase(Activity activity, String sku) {
		// The latest activity is kept because showMessage runs on its UI thread. init must have
		// run, since helper is null until then.
		this.activity = activity;
		try {
			this.helper.launchPurchase(this.activity, sku, purchaseListener, "");
		} catch (IllegalStateException e) {
			if (e.getMessage() != null)
				this.showMessage(e.getMessage());
			else
				this.showMessage("Error purchase: Unknown reason. Please try again");
		}
	}
	
	/**
	 * request to purchase an item
	 * 
	 * @param payload
	 *            payload passed along with the purchase
	 * @param sku
	 *            product id
	 */
	public final void startPurchaseWithPayload(Activity activity, String payload, String sku) {
		this.activity = activity;
		try {
			this.helper.launchPurchase(this.activity, sku, purchaseListener, payload);
		} catch (IllegalStateException e) {
			if (e.getMessage() != null)
				this.showMessage(e.getMessage());
			else
				this.showMessage("Error purchase: Unknown reason. Please try again");
		}
	}
	
	/**
	 * initialize billing manager
	 * 
	 * @param callback
	 *            - callback to listen for consuming purchase of items
	 */
	public final void init(Activity activity, PaymentCallback2 callback,
			String base64EncodedPublicKey, List<String> skuProducts) {
		this.activity = activity;
		this.callback = callback;
		this.helper = new IabHelper(this.activity, base64EncodedPublicKey);
		this.skus = skuProducts;
		this.helper.startSetup(new SetupListenerOwner(this));
	}

	final void showMessage(String message) {
		this.activity.runOnUiThread(new MessageRunnable(this, message));
	}

	/**
	 * passes an activity result to the billing helper
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return false when the helper was not initialized, otherwise the helper's result
	 */
	public final boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Before init there is no helper, so the result is reported as not handled.
		if (this.helper == null)
			return false;
		return this.helper.handleActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Joins the two ways to pay. BillingManager runs in-app purchases and CardDialog runs phone-card
 * top-ups, and results come back through the PaymentCallback2 methods, which pass them on to the
 * listener. Billing is created on first need: showBuyDialog and buyItemWithPayload call
 * initInAppBilling only while billing is null, so the skus and key of the first such call stay in
 * use. The constructor writes the partner code to a static field on HttpUtil, so the last
 * PaymentManager built sets the code for all requests.
 */
package vn.zalvilix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * Payment manager: phone-card top-up and in-app billing, reporting each completed payment to its
 * PaymentListener.
 */
public final class PaymentManager implements PaymentCallback2 {

	private final Activity activity;
	private PaymentListener listener;
	/**
	 * Null until initInAppBilling runs; handleActivityResult then reports results as not handled.
	 */
	private BillingManager billing;

	/**
	 * @param code partner code sent with each payment request
	 */
	public PaymentManager(Activity activity, String code) {
		this.activity = activity;
		HttpUtil.partnerCode = code;
	}

	/**
	 * Sets the receiver of completed payments; null drops them.
	 */
	public void setPaymentListener(PaymentListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts in-app billing for the given skus, checked against the base64 public key.
	 */
	public void initInAppBilling(List<String> skus, String key) {
		// Each call builds a fresh BillingManager and drops the reference to any earlier one.
		billing = new BillingManager();
		billing.init(activity, this, key, skus);
	}

	/**
	 * Shows the buy dialog: in-app purchase of sku, phone card, or cancel.
	 */
	public void showBuyDialog(final int type, final String title, int smsType, final int pricePer1K,
			final String sku, List<String> skus, String key, final String message) {
		// The skus and key are read only on this first call; later calls keep the billing created
		// here.
		if (billing == null)
			initInAppBilling(skus, key);
		// Callers may be off the UI thread, and the dialog must be built on it.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle("Mua " + title)
						.setMessage(message)
						.setPositiveButton("Mua trong ứng dụng", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Reads the billing field when clicked, not when the dialog was
								// built.
								billing.startPurchase(activity, sku);
							}
						})
						.setNeutralButton("Thẻ điện thoại", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// CardDialog gets this manager, plus type, pricePer1K and title,
								// so its result can come back through onCardAccepted.
								new CardDialog(activity, PaymentManager.this, type, pricePer1K, title).show();
							}
						})
						.setNegativeButton("Hủy", null)
						.show();
			}
		});
	}

	/**
	 * Passes an activity result to billing; false when billing was never started or the result
	 * is not a purchase's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return billing != null && billing.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the store page of a package.
	 */
	public void rateApp(String pPackage) {
		// The intent starts on the manager's activity. With no app to handle market: links,
		// startActivity throws ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pPackage)));
	}

	/**
	 * Buys sku with a payload; a non-empty payload is reported to the server as the user name.
	 */
	public void buyItemWithPayload(Activity activity, String payload, String sku, List<String> skus, String key) {
		if (billing == null)
			initInAppBilling(skus, key);
		// The activity passed here starts the purchase flow, not the one given to the constructor.
		billing.startPurchaseWithPayload(activity, payload, sku);
	}

	@Override
	public void onCardAccepted(int userId, int coin) {
		// With no listener set, a paid card is dropped and is not kept for a listener set later.
		if (listener != null)
			listener.onCardPaid(userId, coin);
	}

	@Override
	public void onPurchaseConsumed(String sku) {
		// The same null rule as for cards applies: the consumed sku is lost when no listener is
		// set.
		if (listener != null)
			listener.onItemPurchased(sku);
	}
}

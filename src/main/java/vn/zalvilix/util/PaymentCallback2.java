/*
 * Callbacks that card and billing code send to PaymentManager, which implements them and forwards
 * each one to its PaymentListener.
 */
package vn.zalvilix.util;

public interface PaymentCallback2 {

	/**
	 * A phone card was accepted with the given value.
	 */
	public void onCardAccepted(int userId, int coin);

	/**
	 * An in-app purchase without a user name was consumed.
	 */
	public void onPurchaseConsumed(String sku);
}

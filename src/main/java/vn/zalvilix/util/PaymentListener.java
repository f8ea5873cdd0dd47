/*
 * PaymentManager calls onCardPaid from onCardAccepted, with the user id as iType. It calls
 * onItemPurchased from onPurchaseConsumed.
 */
package vn.zalvilix.util;

/**
 * Receives the payments that PaymentManager completes: a phone card's value, or a consumed
 * in-app sku.
 */
public interface PaymentListener {

	public void onCardPaid(int iType, int iCoinValue);

	public void onItemPurchased(String strSku);
}

package vn.zalvilix.util;

/**
 * Receives the payments that PaymentManager completes: a phone card's value, or a consumed
 * in-app sku.
 */
public interface IPE {

	public void dac(int iType, int iCoinValue);

	public void dis(String strSku);
}

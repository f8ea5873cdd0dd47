package vn.zalvilix.util;

public interface PaymentCallback2 {

	/**
	 * A phone card was accepted with the given value.
	 */
	public void ocs(int userId, int coin);

	/**
	 * An in-app purchase without a user name was consumed.
	 */
	public void ois(String sku);
}

package vn.zalvilix.util;

/**
 * Stand-in for the app store's billing: a verified purchase. The token is the purchase's payload.
 */
public final class Purchase {
	public final String orderId, packageName, sku, token;

	Purchase(String orderId, String packageName, String sku, String token) {
		this.orderId = orderId;
		this.packageName = packageName;
		this.sku = sku;
		this.token = token;
	}
}

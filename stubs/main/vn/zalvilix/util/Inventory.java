package vn.zalvilix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app store's billing: the owned purchases by sku.
 */
public final class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}

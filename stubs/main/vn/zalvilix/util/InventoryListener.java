package vn.zalvilix.util;

/**
 * Stand-in for the app store's billing: receives IabHelper.queryInventory's answer.
 */
public interface InventoryListener {
	void onInventoryReceived(IabResult result, Inventory inventory);
}

package vn.zalvilix.util;

/**
 * Stand-in for the app store's billing: receives the outcome of IabHelper.launchPurchase.
 */
public interface PurchaseFinishedListener {
	void onPurchaseFinished(IabResult result, Purchase info);
}

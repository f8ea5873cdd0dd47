/*
 * Handles a finished purchase for a BillingManager by consuming it when its sku is one the manager
 * knows.
 */
package vn.zalvilix.util;

final class PurchaseListenerOwner implements PurchaseFinishedListener {
	final BillingManager owner;
	
	PurchaseListenerOwner(BillingManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onPurchaseFinished(IabResult result, Purchase info) {
		// Helper not initialized: nothing to do
		if (owner.helper == null)
			return;

		if (result.isFailure()) {
			owner.showMessage("Error purchasing: " + result);
			return;
		}
		
		String 	sku = info.sku;
		
		// Purchases of skus outside the list stay owned and are not consumed here.
		if(owner.skus != null && owner.skus.size() > 0 && owner.skus.contains(sku))
				owner.helper.consume(info, owner.consumeListener);
	}
};

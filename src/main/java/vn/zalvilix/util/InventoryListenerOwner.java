/*
 * Receives an inventory query result for a BillingManager and consumes every owned purchase whose
 * sku is in the manager's list; each consume result goes to the shared consumeListener.
 */
package vn.zalvilix.util;

final class InventoryListenerOwner implements InventoryListener {
	final BillingManager owner;
	
	InventoryListenerOwner(BillingManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onInventoryReceived(IabResult result,
			Inventory inventory) {
		// Helper not initialized: nothing to do
		if (owner.helper == null) return;

		// Is it a failure?
		if (result.isFailure()) {
			owner.showMessage("Failed to query inventory: " + result);
			return;
		}

		// Consume every owned purchase of a known sku
		if (owner.skus != null && owner.skus.size() > 0) {
			// Skus with no owned purchase return null from the inventory and are skipped.
			for (int i = 0; i < owner.skus.size(); i++) {
				Purchase premiumPurchase = inventory
						.getPurchase(owner.skus.get(i));
				if (premiumPurchase != null) {
					owner.helper.consume(premiumPurchase, owner.consumeListener);
				}
			}
		}
	}
}

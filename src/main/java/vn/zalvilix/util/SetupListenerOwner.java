/*
 * Runs when billing setup ends. It returns at once if the BillingManager has no helper, shows a
 * message on failure, and on success starts an inventory query using the manager's
 * inventoryListener.
 */
package vn.zalvilix.util;

final class SetupListenerOwner implements SetupFinishedListener {
	final BillingManager owner;

	SetupListenerOwner(BillingManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onSetupFinished(IabResult result) {
		// Helper not initialized: nothing to do
		if (owner.helper == null) return;

		if (result.isFailure()) {
			owner.showMessage("Problem setting up in-app billing: " + result);
			return;
		}

		// Look for purchases that were paid but not consumed yet
		owner.helper.queryInventory(owner.inventoryListener);
	}
}

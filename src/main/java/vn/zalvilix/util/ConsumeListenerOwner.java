/*
 * Handles the result of consuming a purchase for a BillingManager, either reporting it to the
 * in-app server or telling the manager's callback.
 */
package vn.zalvilix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import belvitec.jnihelper.MachineTaker;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class ConsumeListenerOwner implements ResultCallback {
	final BillingManager owner;
	
	ConsumeListenerOwner(BillingManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onResult(Purchase purchase, IabResult result) {

		// Helper not initialized: nothing to do
		if (owner.helper == null) return;

		if (result.isSuccess()) {
			// Report the purchase to the server when it carries a user name,
			// otherwise notify the callback directly
			String token = purchase.token;
			// The purchase token is sent as the usn field; a blank token skips the server and goes
			// straight to onPurchaseConsumed with the sku.
			if(token != null && token.trim().length() > 0) {
				String strURL = HttpUtil.getInAppUrl();
				List<NameValuePair> dataPairs = new ArrayList<NameValuePair>();
				dataPairs.add(new BasicNameValuePair("code",
						HttpUtil.partnerCode));
				dataPairs.add(new BasicNameValuePair("os", "a"));
				dataPairs.add(new BasicNameValuePair("usn", token));
				dataPairs.add(new BasicNameValuePair("sku", purchase.sku));
				dataPairs.add(new BasicNameValuePair("order", purchase.orderId));
				dataPairs.add(new BasicNameValuePair("pack", purchase.packageName));
				dataPairs.add(new BasicNameValuePair("devices", MachineTaker
						.getAndroidId(owner.activity)));
				CardRequestTask task = new CardRequestTask(strURL, dataPairs);
				try {
					// execute().get() waits on the calling thread until the background request
					// finishes.
					String strCardResult = task.execute().get();
					// Only a null reply is reported, naming the order id. A non-null reply is not
					// checked further, and the callback is not called on this path.
					if (strCardResult != null) {
						strCardResult = strCardResult.trim();
					} else
						owner.showMessage("Error while reporting purchase: " + purchase.orderId);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
			else
				owner.callback.onPurchaseConsumed(purchase.sku);
		} else {
			// Consumption failures show the IabResult text through the manager's UI-thread
			// message.
			owner.showMessage("Error while consuming: " + result);
		}
	}
};

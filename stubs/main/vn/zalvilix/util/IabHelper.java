package vn.zalvilix.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the app store's in-app billing; no store is reached. Setup answers at once. A
 * purchase starts the store's purchase screen for a result, which nothing here answers, so nothing
 * is paid unless a caller delivers that result itself: RESULT_OK with purchase data (JSON: orderId,
 * packageName, productId, developerPayload) whose SHA1withRSA signature verifies against the public
 * key. Such a purchase is owned, for every helper, until it is consumed.
 */
public final class IabHelper {
	public static final int REQUEST_CODE = 10001;
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	public static final String EXTRA_SKU = "productId", EXTRA_PAYLOAD = "developerPayload";
	public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA", DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	/** The store's owned purchases by order id: signed data and signature. */
	private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	private final String publicKey;
	private final Dispatcher dispatcher = new Dispatcher();
	private boolean setupDone;
	private PurchaseFinishedListener pendingListener;

	public IabHelper(Activity activity, String base64PublicKey) {
		this.publicKey = base64PublicKey;
	}

	public void startSetup(SetupFinishedListener listener) {
		setupDone = true;
		listener.onSetupFinished(new IabResult(0, "Setup successful"));
	}

	/**
	 * Lists the owned purchases whose signed data verifies against this helper's key.
	 */
	public void queryInventory(InventoryListener listener) {
		Inventory inventory = new Inventory();
		for (String[] signed : owned.values()) {
			Purchase purchase = verify(signed[0], signed[1]);
			if (purchase != null)
				inventory.purchases.put(purchase.sku, purchase);
		}
		listener.onInventoryReceived(new IabResult(0, "Inventory refreshed"), inventory);
	}

	public void launchPurchase(Activity activity, String sku, PurchaseFinishedListener listener, String payload) {
		if (!setupDone)
			throw new IllegalStateException("In-app billing is not set up");
		pendingListener = listener;
		Intent intent = new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku).putExtra(EXTRA_PAYLOAD, payload);
		// This starts a plain intent built here; Google Play billing instead gets the purchase
		// screen as a pending intent from its billing service and starts that.
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * @return false when the result is not the purchase screen's
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || pendingListener == null)
			return false;
		PurchaseFinishedListener listener = pendingListener;
		pendingListener = null;
		// The response code extra that Google Play puts in the result is never read here; only the
		// activity result code and a missing intent decide on cancellation.
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onPurchaseFinished(new IabResult(1, "User cancelled"), null);
			return true;
		}
		String signedData = data.getStringExtra(PURCHASE_DATA);
		String signature = data.getStringExtra(DATA_SIGNATURE);
		Purchase purchase = verify(signedData, signature);
		if (purchase == null) {
			listener.onPurchaseFinished(new IabResult(6, "Signature verification failed"), null);
			return true;
		}
		owned.put(purchase.orderId, new String[] { signedData, signature });
		listener.onPurchaseFinished(new IabResult(0, "Success"), purchase);
		return true;
	}

	/**
	 * Drops an owned purchase; the callback hears of it on the main thread.
	 */
	public void consume(Purchase purchase, ResultCallback callback) {
		// Consumption here is matched by order id and finished at once on the caller's thread,
		// while Google Play billing consumes by purchase token through its billing service.
		IabResult result = owned.remove(purchase.orderId) != null ? new IabResult(0, "Consumed") : new IabResult(8, "Item not owned");
		dispatcher.dispatch(callback, Collections.singletonList(purchase), Collections.singletonList(result));
	}

	private Purchase verify(String signedData, String signature) {
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			verifier.update(signedData.getBytes("UTF-8"));
			if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT)))
				return null;
			JSONObject json = new JSONObject(signedData);
			return new Purchase(json.getString("orderId"), json.getString("packageName"),
					json.getString("productId"), json.optString("developerPayload"));
		} catch (Exception e) {
			return null;
		}
	}
}

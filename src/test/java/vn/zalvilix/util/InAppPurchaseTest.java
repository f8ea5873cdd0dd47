/*
 * Robolectric tests of in-app purchases through PaymentManager. Each test acts as the store: it
 * makes a fresh RSA key pair, gives billing the public key in base64, and answers each purchase
 * screen with purchase JSON signed by the private key. Results go in through handleActivityResult
 * and are checked by what is consumed, credited to NativeGame or reported to PaymentServer.
 */
package vn.zalvilix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import belvitec.jnihelper.JniHelper;

import com.obdefen.banca.MainActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.NativeGame;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vn.zalvilix.server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
	/**
	 * mtsbcol_2 is not in this list. In these tests a bought sku outside the list is left
	 * unconsumed.
	 */
	private static final List<String> SKUS = Arrays.asList("mtsbcol_xu", "mtsbcol_so", "mtsbcol_1");

	private MainActivity activity;
	private KeyPair storeKeys;
	private final List<String> consumed = new ArrayList<String>();
	/**
	 * Records consumed skus through the listener and ignores card payments.
	 */
	private final PaymentListener recorder = new PaymentListener() {
		public void onCardPaid(int iType, int iCoinValue) {
		}

		public void onItemPurchased(String strSku) {
			consumed.add(strSku);
		}
	};

	@Before
	public void setUp() throws Exception {
		NativeGame.credits.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Keys are fresh for each test, so a signature made in one test never verifies under
		// another test's key.
		storeKeys = newKeys();
	}

	private static KeyPair newKeys() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	private static String publicKey(KeyPair keys) {
		// The X.509-encoded public key in base64 with no line breaks, the form billing takes as
		// its key.
		return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	/** The store's answer to the purchase screen started last: paid, signed with the store's key. */
	private Intent paid(String orderId) throws Exception {
		// Removes the latest purchase screen from the queue, so each call answers the next one.
		// With no screen started, the access fails.
		Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The JSON repeats the sku and payload the screen was started with, plus the app's
		// package.
		String data = new JSONObject().put("orderId", orderId).put("packageName", activity.getPackageName())
				.put("productId", screen.getStringExtra(IabHelper.EXTRA_SKU))
				.put("developerPayload", screen.getStringExtra(IabHelper.EXTRA_PAYLOAD)).toString();
		// SHA1withRSA over the JSON's UTF-8 bytes is the signature that billing's verification
		// accepts here.
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(storeKeys.getPrivate());
		signer.update(data.getBytes("UTF-8"));
		return new Intent().putExtra(IabHelper.PURCHASE_DATA, data)
				.putExtra(IabHelper.DATA_SIGNATURE, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
	}

	private boolean deliver(PaymentManager payments, Intent result) {
		// Always delivers RESULT_OK with the purchase request code, then idles so any posted
		// consume and toast work finishes.
		boolean handled = payments.handleActivityResult(IabHelper.REQUEST_CODE, Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}

	@Test
	public void paidPurchaseIsConsumedAndCreditedByTheGame() throws Exception {
		// JniHelper is the listener the game uses, so its credits reach NativeGame.
		PaymentListener game = new JniHelper(activity);
		PaymentManager payments = new PaymentManager(activity, "MTSBCOL");
		payments.setPaymentListener(game);
		// Expected results per sku: mtsbcol_xu shows 25.000 coins and credits {0, 25000},
		// mtsbcol_so shows 1.200 shells and credits {1, 1200}, and mtsbcol_1 shows no toast and
		// credits nothing.
		String[] toasts = { "Transaction successful for 25.000 coins", "Transaction successful for 1.200 shells", null };
		int[][] credits = { { 0, 25000 }, { 1, 1200 } };

		for (int i = 0; i < SKUS.size(); i++) {
			// Reset so that a missing toast reads as null instead of the previous one.
			ShadowToast.reset();
			// Only the first call creates billing; later calls reuse it with the same skus and
			// key.
			payments.showBuyDialog(0, "xu", 5, 100, SKUS.get(i), SKUS, publicKey(storeKeys), "");
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(deliver(payments, paid("order-" + i)));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// Only two credits are recorded, because mtsbcol_1 adds none through JniHelper.
		assertEquals(2, NativeGame.credits.size());
		assertArrayEquals(credits[0], NativeGame.credits.get(0));
		assertArrayEquals(credits[1], NativeGame.credits.get(1));
	}

	@Test
	public void unconsumedPurchaseIsConsumedAtTheNextSetupUnderTheSameKey() throws Exception {
		PaymentManager first = new PaymentManager(activity, "MTSBCOL");
		first.setPaymentListener(recorder);
		// mtsbcol_2 is bought and paid, but because it is outside SKUS it is not consumed.
		first.buyItemWithPayload(activity, "", "mtsbcol_2", SKUS, publicKey(storeKeys));
		deliver(first, paid("order-owned"));
		assertTrue(consumed.isEmpty());

		PaymentManager stranger = new PaymentManager(activity, "MTSBCOL");
		stranger.setPaymentListener(recorder);
		// A manager whose key did not sign the purchase consumes nothing during setup.
		stranger.initInAppBilling(Arrays.asList("mtsbcol_2"), publicKey(newKeys()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(consumed.isEmpty());

		PaymentManager later = new PaymentManager(activity, "MTSBCOL");
		later.setPaymentListener(recorder);
		// With the signing key again, setup finds the owned purchase, consumes it and reports
		// mtsbcol_2 to the listener.
		later.initInAppBilling(Arrays.asList("mtsbcol_2"), publicKey(storeKeys));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("mtsbcol_2"), consumed);
	}

	@Test
	public void jniHelperPlaceholderKeyRefusesEveryPurchase() throws Exception {
		// A request code other than IabHelper's is not handled.
		assertFalse(JniHelper.onActivityResult(IabHelper.REQUEST_CODE + 1, Activity.RESULT_OK, null));

		// JniHelper's billing key is not this test's key, so the signed answer fails verification
		// with response 6.
		JniHelper.purchaseItem("mtsbcol_xu", "");
		Intent screen = shadowOf(activity).peekNextStartedActivityForResult().intent;
		// receiveResult delivers the result through the activity, which passes it on to billing,
		// as the toast shows.
		shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, paid("order-forged"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Error purchasing: Signature verification failed (response 6)", ShadowToast.getTextOfLatestToast());

		JniHelper.purchaseItem("mtsbcol_xu", "");
		screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancelled purchase gives response 1 and credits nothing.
		shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Error purchasing: User cancelled (response 1)", ShadowToast.getTextOfLatestToast());
		assertTrue(NativeGame.credits.isEmpty());
	}

	@Test
	public void purchaseWithUserNameIsReportedToTheServer() throws Exception {
		PaymentServer server = PaymentServer.start();
		// ANDROID_ID is set so the report's devices field can be checked.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		PaymentManager payments = new PaymentManager(activity, "MTSBCOL");
		payments.setPaymentListener(recorder);

		// A non-empty payload sends a report, and in these checks nothing reaches the listener as
		// consumed.
		payments.buyItemWithPayload(activity, "player1", "mtsbcol_1", SKUS, publicKey(storeKeys));
		deliver(payments, paid("order-report"));
		// An empty payload is consumed and passed to the listener, and no report is sent.
		payments.buyItemWithPayload(activity, "", "mtsbcol_so", SKUS, publicKey(storeKeys));
		deliver(payments, paid("order-plain"));
		// With the server stopped, the report fails and the order id appears in the error toast.
		server.stop();
		payments.buyItemWithPayload(activity, "player1", "mtsbcol_1", SKUS, publicKey(storeKeys));
		deliver(payments, paid("order-lost"));
		assertEquals("Error while reporting purchase: order-lost", ShadowToast.getTextOfLatestToast());

		// Only one report arrives: the empty-payload purchase sends none, and the last one failed.
		assertEquals(1, server.inAppReports.size());
		Map<String, String> report = server.inAppReports.get(0);
		assertEquals("MTSBCOL", report.get("code"));
		assertEquals("a", report.get("os"));
		assertEquals("player1", report.get("usn"));
		assertEquals("mtsbcol_1", report.get("sku"));
		assertEquals("order-report", report.get("order"));
		assertEquals("com.obdefen.banca", report.get("pack"));
		assertEquals("device-7", report.get("devices"));
		assertEquals(Arrays.asList("mtsbcol_so"), consumed);
	}
}

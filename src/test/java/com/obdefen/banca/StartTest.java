/*
 * Checks that setting up MainActivity readies JniHelper and in-app billing. purchaseItem then
 * starts the purchase screen for a result, with the sku and IabHelper's request code, and no toast
 * appears.
 */
package com.obdefen.banca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import belvitec.jnihelper.JniHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import vn.zalvilix.util.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void mainActivityStartsTheBridgeAndBilling() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("com.obdefen.banca", JniHelper.getPackage());
		JniHelper.purchaseItem("mtsbcol_1", "");
		IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("mtsbcol_1", store.intent.getStringExtra(IabHelper.EXTRA_SKU));
		assertEquals(IabHelper.REQUEST_CODE, store.requestCode);
		// A null latest toast means neither billing setup nor the purchase start showed a message.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}

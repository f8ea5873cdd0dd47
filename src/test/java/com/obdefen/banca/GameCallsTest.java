/*
 * Robolectric tests of JniHelper's static calls as the game uses them, each run after a fresh
 * MainActivity setup. They cover the store link, device id, country, CPID and its install-referrer
 * update, package and network checks, SMS, links and toasts. Between calls the tests change device
 * state through shadows of TelephonyManager, ConnectivityManager and Settings.Secure, so each
 * assertion shows the result following the state at call time.
 */
package com.obdefen.banca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import belvitec.jnihelper.JniHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	private MainActivity activity;
	private ShadowTelephonyManager telephony;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
	}

	private Intent nextStarted() {
		// Runs posted main-thread work first, so an intent started from a posted task is visible.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rateGameOpensTheStorePage() {
		JniHelper.rateGame();
		// The store link is built from the app's own package name.
		assertEquals("market://details?id=com.obdefen.banca", nextStarted().getDataString());
	}

	@Test
	public void deviceFactsFollowTheDevice() {
		ContentResolver resolver = activity.getContentResolver();
		// A non-empty ANDROID_ID is returned as is. Once it is empty, getDeviceID gives the
		// telephony device id instead, with READ_PHONE_STATE granted.
		Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", JniHelper.getDeviceID());
		Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "");
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		telephony.setDeviceId("356938035643809");
		assertEquals("356938035643809", JniHelper.getDeviceID());

		// With a ready SIM the SIM country is returned. With the SIM absent, the answer is the
		// literal "unknow".
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		telephony.setSimCountryIso("vn");
		assertEquals("vn", JniHelper.getCountry());
		telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("unknow", JniHelper.getCountry());

		// With no referrer stored, the CPID is "9".
		assertEquals("9", JniHelper.getCPID());
		// The app's own package counts as installed; a name that is not installed does not.
		assertTrue(JniHelper.isPackageInstalled("com.obdefen.banca"));
		assertFalse(JniHelper.isPackageInstalled("com.example.missing"));
		// isOnline follows the active network, so clearing it makes the result false.
		assertTrue(JniHelper.isOnline());
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(JniHelper.isOnline());
	}

	@Test
	public void installReferrerStoresTheCpid() {
		// The same Intent is reused; each putExtra replaces the referrer.
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
		// A referrer whose cpid value is empty leaves the CPID at "9".
		activity.sendBroadcast(referrer.putExtra("referrer", "cpid="));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("9", JniHelper.getCPID());
		// A cpid that is not the first parameter is still taken, so 42 replaces 9.
		activity.sendBroadcast(referrer.putExtra("referrer", "utm_source=x&cpid=42"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("42", JniHelper.getCPID());
	}

	@Test
	public void smsIsSentAfterConfirmationOnAVnSimElseByTheMessagingApp() {
		// With the default telephony state, sendSMS opens the messaging app with an smsto: link to
		// the number and the text as sms_body.
		JniHelper.sendSMS("NAP 10000", "8577");
		Intent messaging = nextStarted();
		assertEquals("smsto:8577", messaging.getDataString());
		assertEquals("NAP 10000", messaging.getStringExtra("sms_body"));

		// Sets a ready SIM, vn SIM and network country, an operator code and SEND_SMS. With these,
		// sendSMS asks for confirmation in a dialog instead.
		telephony.setSimState(TelephonyManager.SIM_STATE_READY);
		telephony.setSimCountryIso("vn");
		telephony.setNetworkCountryIso("vn");
		telephony.setNetworkOperator("45204");
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		JniHelper.sendSMS("NAP 10000", "8577");
		shadowOf(Looper.getMainLooper()).idle();
		// Here the negative button confirms, and the text then goes out through SmsManager rather
		// than an intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("8577", sms.getDestinationAddress());
		assertEquals("NAP 10000", sms.getText());
	}

	@Test
	public void linksGetASchemeWhereTheyHaveNone() {
		JniHelper.openLink("example.com/x");
		assertEquals("http://example.com/x", nextStarted().getDataString());
		JniHelper.openLink("https://example.com/y");
		assertEquals("https://example.com/y", nextStarted().getDataString());
	}

	@Test
	public void showToastShowsTheText() {
		JniHelper.showToast("Xin chào");
		// The toast is posted, so the looper is idled before its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Xin chào", ShadowToast.getTextOfLatestToast());
	}
}

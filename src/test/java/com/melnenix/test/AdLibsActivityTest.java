/*
 * Robolectric test of the fan page prompt that AdLibsActivity shows on start. Every button must
 * close the prompt, the negative button must open the fan page, and starting the activity must
 * print the signing certificate's subject. setUp gives the package a signature read from the test
 * resource cert.der, so the app's certificate lookup has something to read.
 */
package com.melnenix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdLibsActivityTest {
	private static final String PROMPT = "Tham gia FanPage";

	@Before
	public void setUp() throws Exception {
		// A device always has the package's signing certificate; Robolectric has none.
		Application app = RuntimeEnvironment.getApplication();
		byte[] der = getClass().getResourceAsStream("cert.der").readAllBytes();
		// Sets the signatures on the PackageInfo that Robolectric keeps for this package, so any
		// later signature lookup by the app sees this certificate.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature(der) };
	}

	/** Creates the activity and clicks a button of the dialog it shows last. */
	private AdLibsActivity createAndClick(int button) {
		AdLibsActivity activity = Robolectric.buildActivity(AdLibsActivity.class).setup().get();
		// The prompt must be the latest dialog right after setup, so it has to be the last dialog
		// the activity shows while starting.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(PROMPT, shadowOf(prompt).getTitle());
		// Clears the intents started during creation, so the intent read after the click is the
		// one the click started.
		shadowOf(activity).clearNextStartedActivities();
		prompt.getButton(button).performClick();
		// Runs the work the click posted to the main thread before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		return activity;
	}

	@Test
	public void fanPagePromptButtonsAndSigningCertificates() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures System.out while the activity starts, because the certificate subject is
		// printed there. The finally block restores stdout even if creation throws.
		System.setOut(new PrintStream(printed, true));
		AdLibsActivity activity;
		try {
			activity = createAndClick(AlertDialog.BUTTON_NEGATIVE);
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString().contains("sign subject: CN=Banca Test, O=Test"));
		// Only the negative button is checked for the fan page intent.
		assertEquals("https://www.facebook.com/examplefanpage", shadowOf(activity).getNextStartedActivity().getDataString());

		// The positive and neutral buttons must also close the prompt; neither is checked for an
		// intent.
		createAndClick(AlertDialog.BUTTON_POSITIVE);
		createAndClick(AlertDialog.BUTTON_NEUTRAL);
		// On this fourth start in the test, the latest dialog is the "Mua xu" buy dialog rather
		// than the prompt.
		Robolectric.buildActivity(AdLibsActivity.class).setup();
		assertEquals("Mua xu", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}

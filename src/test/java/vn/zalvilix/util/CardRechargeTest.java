/*
 * Robolectric tests of phone-card top-up, from the game's recharge call to the credit recorded by
 * NativeGame. Each test starts a PaymentServer, runs AsyncTask work inline, and opens the card
 * dialog through the buy dialog's neutral button. Views are picked by their index in the dialog's
 * layout. NativeGame.credits is static, so it is cleared first to drop credits from earlier tests.
 */
package vn.zalvilix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import belvitec.jnihelper.JniHelper;

import com.obdefen.banca.MainActivity;

import org.cocos2dx.cpp.NativeGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import vn.zalvilix.server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class CardRechargeTest {
	// CardDialog's views, in the order it adds them
	private static final int VIETTEL_CARD = 3, VMS_CARD = 4, SUBMIT = 6, SERIAL = 11, CODE = 12;
	/**
	 * The alert text shown when the server refuses a card.
	 */
	private static final String REFUSED = "Giao dịch thất bại. Thẻ nạp không đúng hoặc đã được sử dụng!";
	/**
	 * The alert text shown when the request itself fails, as after server.stop().
	 */
	private static final String FAILED = "Hệ thống thẻ nạp gặp sự cố, xin vui lòng thử lại sau!";

	private PaymentServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		NativeGame.credits.clear();
		// start() binds a free port and points the payment URLs at it.
		server = PaymentServer.start();
		// each request runs at once; its answer waits for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The game asks to recharge and the player picks the phone card. */
	private ViewGroup openCardDialog(int pType) {
		// recharge shows the buy dialog. Its neutral button is the phone-card choice, which opens
		// CardDialog once the looper runs.
		JniHelper.recharge(pType, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first child of the dialog's content root is the layout whose children the index
		// constants refer to.
		return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Fills the card in and taps submit. */
	private void send(ViewGroup views, int card, String serial, String code) {
		// A negative card index skips choosing a carrier, which triggers the missing-carrier
		// check.
		if (card >= 0)
			views.getChildAt(card).performClick();
		((EditText) views.getChildAt(SERIAL)).setText(serial);
		((EditText) views.getChildAt(CODE)).setText(code);
		views.getChildAt(SUBMIT).performClick();
	}

	/** Submits the card and lets the answer in; returns the alert's message. */
	private String submit(ViewGroup views, int card, String serial, String code) {
		send(views, card, serial, code);
		// Idling lets the posted answer or the failed check show its alert; the latest alert's
		// message is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void registeredCardCreditsTheGame() {
		server.registerCard("VMS", "SER123", "123456789012", 24000);
		ViewGroup views = openCardDialog(1);
		for (int i = 0; i < 10; i++)
			assertNotNull(((ImageView) views.getChildAt(i)).getDrawable());
		assertEquals(90, ((ImageView) views.getChildAt(VMS_CARD)).getDrawable().getIntrinsicWidth());

		// Before idling, the request has already run inline, but its answer waits for the main
		// looper. So the progress dialog is still up and nothing is credited yet.
		send(views, VMS_CARD, "SER123", "123456789012");
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the tap returned with "Đang thực hiện ..." up
		assertTrue(NativeGame.credits.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();

		// The credit carries 1, the type passed to recharge, and the registered card's 24000
		// coins.
		assertArrayEquals(new int[] { 1, 24000 }, NativeGame.credits.get(0));
		assertEquals("Bạn đã mua thành công 24000 sò", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badFieldsAndNoNetworkAreRefusedBeforeSending() {
		ViewGroup views = openCardDialog(0);
		EditText serial = (EditText) views.getChildAt(SERIAL);
		// The serial field drops characters it does not accept: "AB12-" keeps "AB12".
		serial.setText("AB12-");
		assertEquals("AB12", serial.getText().toString());

		// The checks run in order: carrier, serial, code, network. Each submit fails at exactly
		// one: no carrier, a 5-character serial, an 11-digit code, then no active network.
		assertEquals("Xin vui lòng lựa chọn loại thẻ nhà mạng bạn muốn nạp!", submit(views, -1, "SER123", "123456789012"));
		assertEquals("Mã số Serial không đúng quy định. Xin vui lòng kiểm tra lại!", submit(views, VIETTEL_CARD, "SER12", "123456789012"));
		assertEquals("Mã số thẻ nạp không đúng qui định. Xin vui lòng kiểm tra lại!", submit(views, VIETTEL_CARD, "SER123", "12345678901"));
		// Clearing the active network leaves only the network check, which stops the submit before
		// any request is sent.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals("Không thể kết nối server. Xin vui lòng bật 3G/WIFI để thực hiện giao dịch!",
				submit(views, VIETTEL_CARD, "SER123", "123456789012"));
	}

	@Test
	public void refusedZeroAndFailedRequestsCreditNothing() {
		// The server accepts a card registered as worth 0, but the app refuses a value of 0.
		server.registerCard("VIETTEL", "ZERO01", "000000000000", 0);
		server.registerCard("VIETTEL", "SER123", "123456789012", 10000);
		ViewGroup views = openCardDialog(0);

		// A wrong code for a registered serial does not match its key, so the server refuses it
		// and the card stays registered.
		assertEquals(REFUSED, submit(views, VIETTEL_CARD, "SER123", "999999999999"));
		assertEquals("Giá trị thẻ nạp = 0vnđ. Giao dịch thất bại!", submit(views, VIETTEL_CARD, "ZERO01", "000000000000"));
		server.stop();
		// With the server stopped the request fails, so even the still-registered card credits
		// nothing.
		assertEquals(FAILED, submit(views, VIETTEL_CARD, "SER123", "123456789012"));
		assertTrue(NativeGame.credits.isEmpty());
	}
}

package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import belvitec.jnihelper.JniHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.zalvilix.server.PaymentServer;

/**
 * Stand-in for the device and the native game: starts the app in its host, Robolectric, with the
 * payment server stand-in, launches the manifest's launcher activity and makes the game's first
 * calls, printing each answer. It is the README's start command, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(GameHost.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		PaymentServer server = PaymentServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("launching " + launch.getComponent().getClassName());
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();

		System.out.println("getDeviceID: " + JniHelper.getDeviceID());
		System.out.println("getCountry: " + JniHelper.getCountry());
		System.out.println("getCPID: " + JniHelper.getCPID());
		System.out.println("getPackage: " + JniHelper.getPackage());
		System.out.println("isOnline: " + JniHelper.isOnline());
		JniHelper.recharge(0, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog title: " + shadowOf(dialog).getTitle());
		System.out.println("dialog message: " + shadowOf(dialog).getMessage());
		server.stop();
	}
}

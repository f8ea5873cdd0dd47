/*
 * Gets device identifiers from TelephonyManager and Settings.Secure; getAndroidId prefers
 * ANDROID_ID and falls back to the IMEI.
 */
package belvitec.jnihelper;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class MachineTaker {
	public static String LoadMsisdn(Context context) {
		String strMSISDN = "UNKNOW";
		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number returns null when the number is unknown, and that case becomes UNKNOW.
		strMSISDN = TelephonyMgr.getLine1Number() != null ? TelephonyMgr
				.getLine1Number() : "UNKNOW";
		return strMSISDN;
	}

	private static String LoadIMEI(Context context) {
		String strIMEI = "UNKNOW";
		// Any exception, such as a SecurityException without phone-state permission, yields
		// UNKNOW; a null device ID is returned as null.
		try {
			TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			strIMEI = TelephonyMgr.getDeviceId();
		} catch (Exception e) {
			strIMEI = "UNKNOW";
		}
		return strIMEI;
	}

	public static String getAndroidId(Context context) {
		String strAndroidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (strAndroidId == null || strAndroidId.length() <= 0)
			strAndroidId = LoadIMEI(context);
		return strAndroidId;
	}
}

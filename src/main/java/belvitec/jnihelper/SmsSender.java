/*
 * Sends an SMS to a service number in one of two ways. With a Vietnamese SIM and SEND_SMS granted,
 * it asks for confirmation and then sends through SmsManager itself. Otherwise it opens the
 * messaging app prefilled so the user sends it.
 */
package belvitec.jnihelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

public class SmsSender {

	public SmsSender() {
	}

	public void sendSms(final Activity pActivity, final String strServiceNum,
			final String strSmsMessage) {

		// Either test failing picks the messaging app; for example, a VN SIM without SEND_SMS
		// still goes through sendIntentSms.
		if (!isVnSim(pActivity) || !checkPermission(pActivity, "android.permission.SEND_SMS"))
			sendIntentSms(pActivity, strServiceNum, strSmsMessage);
		else
			sendAutoSms(pActivity, strServiceNum, strSmsMessage);
	}

	private boolean checkPermission(Activity pActivity, String strPermission) {
		PackageManager pm = pActivity.getPackageManager();
		// Checked against this app's own package name, so it reports whether this app holds the
		// permission.
		return pm.checkPermission(strPermission,
				pActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	private void sendAutoSms(final Activity pActivity,
			final String strServiceNum, final String strSmsMessage) {

		AlertDialog.Builder builder = new AlertDialog.Builder(pActivity);
		builder.setTitle("Xác nhận");
		builder.setMessage("Bạn có chắc chắn muốn gửi tin nhắn mua xu hay không?")
				.setCancelable(false)
				.setNegativeButton("Đồng ý",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Both pending intents are null, so nothing reports whether the
								// message was sent or delivered.
								SmsManager sms = SmsManager.getDefault();
								sms.sendTextMessage(strServiceNum, null,
										strSmsMessage, null, null);
							}
						})
				.setPositiveButton("Bỏ qua", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		// Not cancelable, so back or outside taps can't close it; only the two buttons can.
		alert.setCancelable(false);
		alert.show();
	}

	private void sendIntentSms(Activity pActivity, String strServiceNum,
			String strSmsMessage) {
		Uri uri = Uri.parse("smsto:" + strServiceNum);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.putExtra("sms_body", strSmsMessage);
		// setData clears the type set just before, so the started intent carries only the smsto:
		// URI and the sms_body extra.
		intent.setType("vnd.android-dir/mms-sms");
		intent.setData(uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		pActivity.startActivity(intent);
	}

	private boolean isVnSim(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int iSimStatus = tm.getSimState();
			// Same test as NetworkChecker.isVnNetwork: ready SIM, SIM and network country VN, and
			// an operator code starting with 452 or 4507.
			if (iSimStatus == TelephonyManager.SIM_STATE_READY) {
				String strSimCountry = tm.getSimCountryIso();
				if (strSimCountry != null && strSimCountry.toUpperCase().equals("VN")) {
					String strNetworkCountry = tm.getNetworkCountryIso();
					if (strNetworkCountry != null && strNetworkCountry.toUpperCase().equals("VN"))
					{
						String strNetworkOperator = tm.getNetworkOperator();
						if (strNetworkOperator != null)
						{
						        return strNetworkOperator.startsWith("452") || strNetworkOperator.startsWith("4507");
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}

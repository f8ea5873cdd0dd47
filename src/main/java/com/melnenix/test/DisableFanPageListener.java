/*
 * Turns the fan-page dialog off for good by saving fb_enable as false in the preferences
 * AdLibsActivity reads in onCreate.
 */
package com.melnenix.test;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class DisableFanPageListener implements DialogInterface.OnClickListener {
	final AdLibsActivity activity;

	private final SharedPreferences preferences;
	DisableFanPageListener(AdLibsActivity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public final void onClick(DialogInterface di, int i) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("fb_enable", false);
		// commit writes synchronously before returning.
		editor.commit();
	}
}

/*
 * Keeps string values under keys in a private SharedPreferences file named "CStore", so they
 * persist across app restarts.
 */
package belvitec.jnihelper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string store on the application's SharedPreferences.
 */
public class CStore {
	private final SharedPreferences preferences;

	public CStore(Context context) {
		preferences = context.getSharedPreferences("CStore", Context.MODE_PRIVATE);
	}

	public String getStringValue(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void setValue(String key, String value) {
		// commit() writes synchronously on the calling thread, so the value is stored before
		// setValue returns.
		preferences.edit().putString(key, value).commit();
	}
}

/*
 * Dialog button handler that starts a view intent for a fixed fan page link through the given
 * Context.
 */
package com.melnenix.test;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the fan page that the prompt names.
 */
final class FanPageListener implements DialogInterface.OnClickListener {
	final AdLibsActivity activity;

	private final Context context;

	FanPageListener(AdLibsActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface di, int i) {
		// The dialog and button index are ignored, so every button this listener is set on opens
		// the same page.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplefanpage")));
	}
}

/*
 * Only cancels the dialog and saves nothing, so AdLibsActivity shows it again on its next
 * onCreate.
 */
package com.melnenix.test;

import android.content.DialogInterface;

final class LaterListener implements DialogInterface.OnClickListener {
	final AdLibsActivity activity;
	LaterListener(AdLibsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int i) {
		di.cancel();
	}
}

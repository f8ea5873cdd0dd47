/*
 * Closes an alert raised by CardDialog when its button is pressed.
 */
package vn.zalvilix.util;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	final CardDialog dialog;
	
	DialogCancelListener(CardDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// This is the clicked alert, which shadows the field, so the card dialog itself stays
		// open.
		dialog.cancel();
	}
}

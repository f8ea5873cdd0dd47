/*
 * Key listener for the card progress dialog.
 */
package vn.zalvilix.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyBlocker implements DialogInterface.OnKeyListener {
	final CardDialog dialog;

	SearchKeyBlocker(CardDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent event) {
		// Returning true consumes only the first press of the search key; repeats and all other
		// keys pass on to the dialog.
		return ((keyCode == KeyEvent.KEYCODE_SEARCH) 
				&& (event.getRepeatCount() == 0));
	}
}

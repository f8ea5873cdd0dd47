/*
 * Keeps the serial field of a CardDialog to letters and digits by trimming it whenever it changes.
 */
package vn.zalvilix.util;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SerialTextWatcher implements TextWatcher {
	final CardDialog dialog;
	
	SerialTextWatcher(CardDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Serial accepts letters and digits only: drop the last character otherwise
		String value = dialog.serialInput.getText().toString();
		synchronized (dialog.serialInput) {
			// Empty text is allowed so the user can clear the field.
			if(value.length() > 0) {
				Pattern pattern = Pattern.compile("^[0-9a-zA-Z]+$");
				Matcher matcher = pattern.matcher(value);
				if(matcher.matches() == false) {
					// Only the last character is removed. setText fires this watcher again, so
					// text like "A-B" loses "B" and then "-", leaving "A".
					dialog.serialInput.setText(value.substring(0, value.length() - 1));
					// Moves the cursor back to the end, since setText resets it.
					dialog.serialInput.setSelection(dialog.serialInput.getText().length());
				}
			}
		}
	}
}

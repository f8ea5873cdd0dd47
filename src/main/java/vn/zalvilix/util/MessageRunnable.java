/*
 * When run, shows one message as a long Toast over the BillingManager's activity, so the message
 * can be posted to the UI thread.
 */
package vn.zalvilix.util;

import android.widget.Toast;

final class MessageRunnable implements Runnable {
	final BillingManager owner;

	private final String message;

	MessageRunnable(BillingManager owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(owner.activity, message, Toast.LENGTH_LONG).show();
	}
}

/*
 * Runnable that stores a dispatcher, a result handle, and request and response lists; running it
 * performs no work.
 */
package vn.zalvilix.util;

import java.util.List;

final class IdleTask implements Runnable {

	/**
	 * Package-visible, unlike the other fields.
	 */
	final Dispatcher dispatcher;

	private final ResultHandle handle;

	private final List requests, responses;

	IdleTask(Dispatcher dispatcher, ResultHandle handle, List requests, List responses) {
		this.dispatcher = dispatcher;
		this.handle = handle;
		this.requests = requests;
		this.responses = responses;
	}

	@Override
	public final void run() {
	}
}

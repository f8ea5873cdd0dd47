/*
 * Runnable that passes the first request, as a Purchase, and the first response, as an IabResult,
 * to a ResultCallback.
 */
package vn.zalvilix.util;

import java.util.List;

final class ResultTask implements Runnable {

	final Dispatcher dispatcher;

	private final ResultCallback callback;

	private final List requests, responses;

	ResultTask(Dispatcher dispatcher, ResultCallback callback, List requests, List responses) {
		this.dispatcher = dispatcher;
		this.callback = callback;
		this.requests = requests;
		this.responses = responses;
	}

	@Override
	public final void run() {
		// Only index 0 is read; an empty list throws IndexOutOfBoundsException, and an element of
		// another type throws ClassCastException.
		callback.onResult((Purchase) requests.get(0), (IabResult) responses.get(0));
	}
}

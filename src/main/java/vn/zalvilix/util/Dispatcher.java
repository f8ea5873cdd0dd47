/*
 * Delivers a callback's results on the UI thread by posting a ResultTask to a Handler bound to the
 * main Looper, so dispatch may be called from any thread.
 */
package vn.zalvilix.util;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Hands results back on the main thread.
 */
final class Dispatcher {
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Posts a ResultTask that gives the callback the first request and the first response.
	 */
	final void dispatch(ResultCallback callback, List requests, List responses) {
		handler.post(new ResultTask(this, callback, requests, responses));
	}
}

/*
 * Runs one HTTP request off the UI thread and yields the response text, or null on failure, to
 * get() or onPostExecute.
 */
package vn.zalvilix.util;

import android.os.AsyncTask;

import java.util.List;

public class CardRequestTask extends AsyncTask<Void, Void, String> {
	private String url = "";
	private List pairs;
	private boolean withResponse;

	public CardRequestTask(String url, List pairs) {
		this.url = url;
		this.withResponse = true; //must have response
		this.pairs = pairs;
	}

	@Override
	protected final String doInBackground(Void... params) {
		// Non-empty pairs select a form POST; null or empty pairs fall back to a GET of the bare
		// URL.
		return this.pairs != null && this.pairs.size() > 0 
				? HttpUtil.postForm(url, this.pairs, this.withResponse)
				: HttpUtil.httpGet(this.url, this.withResponse);
	}
}

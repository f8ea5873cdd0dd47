/*
 * Static HTTP helpers for the payment screens: URL builders for the card and in-app endpoints, and
 * POST and GET calls that return the body as text. Both calls share one convention. Null means a
 * failure or a status of 300 or higher, an empty string means success with no body read, and
 * anything else is the body.
 */
package vn.zalvilix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public final class HttpUtil {
	/**
	 * Sent as the code field in both the card and in-app forms.
	 */
	public static String partnerCode = "YOUR_PARTNER_CODE";
	
	/**
	 * URL for request Card providing
	 * @return Card request URL
	 */
	public static String getCardUrl() {
		return ServerConfig.getUrlPrefix() + "payments.example" + "/util/card/?";
	}
	
	/**
	 * Read data from stream
	 * @param is
	 * @return String result
	 */
	private static String readStream(InputStream is) {
		// Lines are re-joined with a newline after each one, so non-empty text always ends in a
		// newline; callers trim it.
		BufferedReader bufferedReader	= new BufferedReader(new InputStreamReader(is));
		String 			str				= null;
		StringBuilder	stringBuilder	= new StringBuilder();
		try {
			while ((str = bufferedReader.readLine()) != null) {
				stringBuilder.append(str + "\n");
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			// A read error discards what was read and yields null, while the stream is still
			// closed in finally.
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Perform HTTP Post request (emulate html form)
	 * @param url Current URL
	 * @param pairs Name-value pairs of the form
	 * @param withResponse Whether to read the response body
	 * @return Response String, or null when the request failed
	 */
	public static String postForm(String url, List pairs, boolean withResponse) {
		String result = "";
		// A new client per call, shut down in finally on every path, including the early return.
		HttpClient client = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		UrlEncodedFormEntity entity;
		try {
			// The pairs become a URL-encoded form body.
			entity = new UrlEncodedFormEntity(pairs);
			httppost.setEntity(entity);
			HttpResponse response = client.execute(httppost);
			// Any status of 300 or higher returns null without reading the body.
			if (response.getStatusLine().getStatusCode() >= 300)
				return null;
			// With withResponse false, or with no entity, the result stays the empty string.
			if (withResponse) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					InputStream is = resEntity.getContent();
					result = readStream(is);
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, from encoding to network, turns into null.
			result = null;
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Perform HTTP Get request
	 * @param url Current URL
	 * @param withResponse Whether to read the response body
	 * @return Response String, or null when the request failed
	 */
	public static String httpGet(String url, boolean withResponse) {
		String result = "";
		HttpClient client = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpget);
			// Same status and body rules as postForm.
			if (response.getStatusLine().getStatusCode() >= 300)
				return null;
			if (withResponse) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream is = entity.getContent();
					result = readStream(is);
					is.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * URL for request InApp providing
	 * @return In-app request URL
	 */
	public static String getInAppUrl() {
		return ServerConfig.getUrlPrefix() + "payments.example" + "/util/inapp/?";
	}
}

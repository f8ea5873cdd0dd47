/*
 * Callback that receives a Purchase and its IabResult together in one call.
 */
package vn.zalvilix.util;

public interface ResultCallback {

	public void onResult(Purchase purchase, IabResult iabResult);

}

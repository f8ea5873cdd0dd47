package vn.zalvilix.util;

/**
 * Stand-in for the app store's billing: told when IabHelper.startSetup is done.
 */
public interface SetupFinishedListener {
	void onSetupFinished(IabResult result);
}

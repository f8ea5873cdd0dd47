package vn.zalvilix.util;

/**
 * Stand-in for the app store's billing: the outcome of a billing call, 0 being success.
 */
public final class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return message + " (response " + response + ")";
	}
}

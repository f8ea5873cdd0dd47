package vn.zalvilix.util;

public final class ServerConfig {
	/**
	 * System property that replaces the scheme before the payment host, such as
	 * "http://127.0.0.1:8080/", to point the payment URLs at this machine.
	 */
	public static final String URL_PREFIX = "vn.zalvilix.util.urlPrefix";

	public static String getUrlPrefix() {
		return System.getProperty(URL_PREFIX, "http://");
	}
}

package vn.zalvilix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import vn.zalvilix.util.ServerConfig;

/**
 * Stand-in for the payment server, on the JDK's HTTP server at 127.0.0.1. ".../util/card/" accepts
 * a card only when registerCard named it, and only once, answering "00$" + its coins; any other
 * card is refused. ".../util/inapp/" records each in-app report and answers "00". start() points
 * the app's payment URLs here through ServerConfig's setting.
 */
public final class PaymentServer {
	private final HttpServer server;
	private final Map<String, Integer> cards = new ConcurrentHashMap<String, Integer>();
	public final List<Map<String, String>> inAppReports = new CopyOnWriteArrayList<Map<String, String>>();

	private PaymentServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = readForm(exchange);
				String path = exchange.getRequestURI().getPath();
				String answer = "404";
				if (path.endsWith("/util/card/")) {
					Integer coins = cards.remove(cardKey(form.get("provider"), form.get("card_serial"), form.get("card_code")));
					answer = coins != null ? "00$" + coins : "01$Card refused";
				} else if (path.endsWith("/util/inapp/")) {
					inAppReports.add(form);
					answer = "00";
				}
				byte[] body = answer.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	/**
	 * Starts a server on a free port of 127.0.0.1 and points the payment URLs at it.
	 */
	public static PaymentServer start() throws IOException {
		PaymentServer paymentServer = new PaymentServer();
		System.setProperty(ServerConfig.URL_PREFIX, "http://127.0.0.1:" + paymentServer.server.getAddress().getPort() + "/");
		return paymentServer;
	}

	/**
	 * Makes one card valid for a single top-up worth the given coins.
	 */
	public void registerCard(String provider, String serial, String code, int coins) {
		cards.put(cardKey(provider, serial, code), coins);
	}

	private static String cardKey(String provider, String serial, String code) {
		return provider + "/" + serial + "/" + code;
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
		}
		return form;
	}
}

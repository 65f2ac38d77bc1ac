// Stand-in for the game's app server, which is not rebuilt here; for the tests and the example only.
// It gives a token and a player derived from the sign-in code, and that player again for the token.
package com.test.sdk.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class GameAppServer {
	private final HttpServer server;
	public volatile int requests;

	/** Listens on loopback at the given port until stopped. */
	public GameAppServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/token", exchange -> {
			String code = query(exchange, "code");
			answer(exchange, code == null ? null : "{\"token\":{\"access_token\":" + JSONObject.quote(tokenFor(code))
					+ ",\"expires_in\":3600,\"scope\":\"basic\",\"refresh_token\":" + JSONObject.quote("rt-" + code)
					+ "},\"user\":" + userFor(tokenFor(code)) + "}");
		});
		server.createContext("/user", exchange -> {
			JSONObject user = userFor(query(exchange, "access_token"));
			answer(exchange, user == null ? null : "{\"user\":" + user + "}");
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static String tokenFor(String code) {
		return "tk-" + code;
	}

	/** The player a token of this server's belongs to; null for any other token. */
	public static JSONObject userFor(String token) {
		if (token == null || !token.startsWith("tk-")) {
			return null;
		}
		String id = Integer.toString(token.hashCode() & 0x7fffffff);
		try {
			return new JSONObject().put("id", id).put("name", "player" + id).put("avatar", "avatar/" + id + ".png");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String query(HttpExchange exchange, String name) {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private void answer(HttpExchange exchange, String body) throws IOException {
		requests++;
		byte[] bytes = (body == null ? "{\"error\":\"unknown\"}" : body).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 400 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

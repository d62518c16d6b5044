// Stand-in for the Google geocoding server (maps.google.com, which stubs/hosts points at 127.0.0.1):
// answers GET /maps/api/geocode/json?...&address=... on port 80 with the places of stubs/places.txt
// whose address contains the one asked (ignoring case), in the JSON Utils.getLocationTest reads:
// results[].formatted_address, results[].geometry.location.lat/lng and status.
package com.normelor.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocodingServer implements HttpHandler {
	private final List<String> places;
	private final HttpServer server;

	private GeocodingServer() throws IOException {
		places = Files.readAllLines(Paths.get("stubs", "places.txt"), StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/maps/api/geocode/json", this);
		server.start();
	}

	public static GeocodingServer start() throws IOException {
		return new GeocodingServer();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String address = null;
		String query = exchange.getRequestURI().getRawQuery();
		// Only the address parameter is read, so a missing key never gives REQUEST_DENIED here,
		// unlike the real geocoding service; a place matches only when its stored address contains
		// the asked text.
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("address="))
				address = URLDecoder.decode(pair.substring(8), "UTF-8").trim().toLowerCase(Locale.ROOT);
		}
		byte[] body;
		try {
			JSONArray results = new JSONArray();
			for (String line : places) {
				String[] place = line.split("\t");
				if (line.startsWith("#") || place.length < 3 || address == null || address.isEmpty()
						|| !place[2].toLowerCase(Locale.ROOT).contains(address))
					continue;
				JSONObject location = new JSONObject().put("lat", Double.parseDouble(place[0])).put("lng", Double.parseDouble(place[1]));
				results.put(new JSONObject().put("formatted_address", place[2])
						.put("geometry", new JSONObject().put("location", location)));
			}
			String status = address == null || address.isEmpty() ? "INVALID_REQUEST" : results.length() > 0 ? "OK" : "ZERO_RESULTS";
			body = new JSONObject().put("results", results).put("status", status).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

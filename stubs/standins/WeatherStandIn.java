/*
 * Stand-in for the weather server the app asks (openweathermap.org's station search), which can't
 * be reached here. It answers /data/2.0/find/station?lat=..&lon=..&cnt=.. from a stations file,
 * one "name,latitude,longitude,kelvin" line each: {"list": [...]} holds the cnt stations nearest
 * to the point, nearest first, each with its "main": {"temp": kelvin}.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherStandIn implements HttpHandler {
	private final File stations;

	public WeatherStandIn(File stations) {
		this.stations = stations;
	}

	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			Map<String, String> query = new HashMap<>();
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
			}
			double lat = Double.parseDouble(query.get("lat"));
			double lon = Double.parseDouble(query.get("lon"));
			int cnt = Integer.parseInt(query.getOrDefault("cnt", "1"));
			List<String[]> found = new ArrayList<>();
			for (String line : Files.readAllLines(stations.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty()) {
					found.add(line.split(","));
				}
			}
			found.sort(Comparator.comparingDouble(s -> distance(lat, lon, Double.parseDouble(s[1].trim()), Double.parseDouble(s[2].trim()))));
			JSONArray list = new JSONArray();
			for (String[] s : found.subList(0, Math.min(cnt, found.size()))) {
				list.put(new JSONObject()
						.put("name", s[0].trim())
						.put("coord", new JSONObject().put("lat", Double.parseDouble(s[1].trim())).put("lon", Double.parseDouble(s[2].trim())))
						.put("main", new JSONObject().put("temp", Double.parseDouble(s[3].trim()))));
			}
			body = new JSONObject().put("list", list).toString();
		} catch (Exception e) {
			status = 500;
			body = "{\"message\": \"" + e + "\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Great-circle distance in kilometres. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}

/*
 * Stand-in for the app's two weather servers, www.weatherwidget.example (the weather) and
 * www.weatherlookup.example (the location search); not the real services. It answers from
 * stubs/weather.txt, one location a line: name#icon#text#celsius. stubs/hosts points both names
 * at 127.0.0.1. Start it from the project's root with `java stubs/WeatherServer.java` (port 80
 * needs root).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeatherServer {
	static final String NO_LOCATION = "ERRORNOLOCATION";
	static List<String[]> locations = new ArrayList<String[]>();

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs", "weather.txt"), StandardCharsets.UTF_8)) {
			if (!line.isEmpty()) {
				locations.add(line.split("#"));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/wgt/weather_S40/GetHavaMet_and_home.php", exchange -> answer(exchange, weather(parameter(exchange, "loc"))));
		server.createContext("/wgt/weather_S40/GeoLook_and.php", exchange -> answer(exchange, search(parameter(exchange, "Location"))));
		server.start();
		System.out.println("WeatherServer listening on 127.0.0.1:80");
	}

	/** The weather for an exact name: icon#name#text#fahrenheit#celsius. */
	static String weather(String name) {
		for (String[] location : locations) {
			if (location[0].equals(name)) {
				long fahrenheit = Math.round(Double.parseDouble(location[3]) * 9 / 5 + 32);
				return location[1] + "#" + location[0] + "#" + location[2] + "#" + fahrenheit + "#" + location[3];
			}
		}
		return NO_LOCATION;
	}

	/** Each name that contains the text, ignoring case, in file order, joined by '#'. */
	static String search(String text) {
		String wanted = text.toLowerCase(Locale.ROOT);
		List<String> names = new ArrayList<String>();
		for (String[] location : locations) {
			if (!wanted.isEmpty() && location[0].toLowerCase(Locale.ROOT).contains(wanted)) {
				names.add(location[0]);
			}
		}
		return names.isEmpty() ? NO_LOCATION : String.join("#", names);
	}

	static String parameter(HttpExchange exchange, String key) {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(key + "=")) {
					return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}

	static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

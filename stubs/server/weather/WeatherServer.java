// Stand-in for the weather server that WeatherApi asks (http://weather-api.example/v3), which
// can't be had here. It serves /v3 on loopback: it refuses a request whose cs is not the checksum
// WeatherApi computes from lat and lon, and otherwise answers two lines computed from the point:
// "°C °F n" (n, a third whole number that the app doesn't show) and a powered-by key that
// ThermometerApplication knows. The app reaches it through the JVM's proxy setting
// (http.proxyHost and http.proxyPort). Run alone: java weather.WeatherServer [port].
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WeatherServer {
    private static final String[] POWERED_BY_KEYS = {"[DS]", "[WWO]", "[WU]"};

    /** Port 0 takes a free one; the server's address tells which. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v3", WeatherServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Weather stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }

        String lat = query.get("lat");
        String lon = query.get("lon");
        if (lat == null || lon == null || !checksum(lat + lon).equals(query.get("cs"))) {
            respond(exchange, 403, "Wrong checksum\n");
            return;
        }

        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(lat.replace(",", ""));
            longitude = Double.parseDouble(lon.replace(",", ""));
        } catch (NumberFormatException e) {
            respond(exchange, 400, "Bad coordinates\n");
            return;
        }

        // Warm at the equator, cold at the poles, varying a little with longitude.
        long celsius = Math.round(30 - 0.6 * Math.abs(latitude) + 3 * Math.sin(Math.toRadians(longitude)));
        long fahrenheit = Math.round(celsius * 9 / 5.0 + 32);
        long third = Math.round(Math.abs(latitude - longitude)) % 100;
        String poweredBy = POWERED_BY_KEYS[Math.floorMod((int) Math.floor(longitude), POWERED_BY_KEYS.length)];

        respond(exchange, 200, celsius + " " + fahrenheit + " " + third + "\n" + poweredBy + "\n");
    }

    /** WeatherApi's checksum: 42 XOR each UTF-8 byte, in upper-case hex. */
    private static String checksum(String text) {
        int sum = 42;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sum ^= b;
        }
        return Integer.toString(sum, 16).toUpperCase();
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

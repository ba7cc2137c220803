// Stand-in for the weather server that WeatherApi asks (https://weather-api.example/v3), which
// can't be had here. It serves /v3 over TLS on loopback: it refuses a request whose cs is not the
// checksum WeatherApi computes from lat and lon, and otherwise answers two lines computed from the
// point: "°C °F n" (n, a third whole number that the app doesn't show) and a powered-by key that
// ThermometerApplication knows. Its certificate for weather-api.example is made at start with the
// JDK's keytool, and sslContext() trusts it. The app reaches it through the JVM's proxy setting
// (https.proxyHost and https.proxyPort): start() returns that proxy, which tunnels each CONNECT
// to the server. Run alone: java weather.WeatherServer [port].
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * A client using the JVM's default trust store rejects the self-signed certificate, and only a
 * client built on sslContext() gets through. Unlike a standard CONNECT proxy, the proxy never
 * reads the host and port it is asked for and sends every connection to this one server.
 */
public class WeatherServer {
    private static final String[] POWERED_BY_KEYS = {"[DS]", "[WWO]", "[WU]"};
    private static final String HOST = "weather-api.example";
    private static final String PASSWORD = "stand-in";
    private static SSLContext sslContext;

    /** Starts the server and its proxy; port 0 takes a free one for the proxy. Closing the proxy stops both. */
    public static ServerSocket start(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/v3", WeatherServer::handle);
        server.start();

        ServerSocket proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    tunnel(proxy.accept(), server.getAddress());
                }
            } catch (IOException closed) {
                server.stop(0);
            }
        });
        return proxy;
    }

    public static void main(String[] args) throws Exception {
        ServerSocket proxy = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Weather stand-in behind the HTTPS proxy on 127.0.0.1:" + proxy.getLocalPort());
        Thread.currentThread().join();
    }

    /** Holds a certificate for the weather host, made once, and trusts it: for the server and the app. */
    public static synchronized SSLContext sslContext() throws Exception {
        if (sslContext == null) {
            File store = File.createTempFile("weather", ".p12");
            store.delete();
            store.deleteOnExit();
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keyalg", "RSA", "-alias", HOST, "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                    "-keystore", store.getPath(), "-storepass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keyStore = KeyStore.getInstance(store, PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD.toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        }
        return sslContext;
    }

    /** Answers one CONNECT, whatever host it names, then copies bytes both ways to the server. */
    private static void tunnel(Socket client, InetSocketAddress server) throws IOException {
        InputStream in = client.getInputStream();
        int matched = 0;
        while (matched < 4) {
            int c = in.read();
            if (c < 0) {
                client.close();
                return;
            }
            matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0;
        }
        Socket upstream = new Socket(server.getAddress(), server.getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        daemon(() -> copy(client, upstream));
        daemon(() -> copy(upstream, client));
    }

    /** Copies until one side ends, then closes both. */
    private static void copy(Socket from, Socket to) {
        try (Socket a = from; Socket b = to) {
            a.getInputStream().transferTo(b.getOutputStream());
        } catch (IOException ignored) {
            // The other copy closed them first.
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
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

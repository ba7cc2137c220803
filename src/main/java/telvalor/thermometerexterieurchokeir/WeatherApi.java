/*
 * Fetches current weather for a coordinate over HTTPS and parses it into a WeatherData.
 * fetchWeather formats the coordinates and adds a checksum of them to the query. It downloads the
 * body through downloadText and readStream, then expects a first line of three numbers and a
 * second line of text. Test mode returns fixed values without network access. Every download,
 * status or parse failure surfaces as FetchException.
 */
package telvalor.thermometerexterieurchokeir;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Scanner;

public class WeatherApi {
    private static int parseInt(String s) throws ParseException {
        NumberFormat format = NumberFormat.getInstance(Locale.US);
        // Parses with US conventions and rounds to the nearest int, e.g. "21.6" gives 22. Text
        // that does not start with a number throws ParseException.
        return Math.round(format.parse(s).floatValue());
    }

    public static WeatherData fetchWeather(LatLng latLng) throws FetchException {
        if (EnvironmentUtils.isTestMode()) {
            return new WeatherData(25, 77, 55, "");
        }

        NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
        // NumberFormat's default keeps at most three fraction digits, e.g. 51.507416 becomes
        // "51.507"; the checksum is computed over these same strings.
        String lat = numberFormat.format(latLng.latitude);
        String lon = numberFormat.format(latLng.longitude);
        String cs = computeChecksum(lat + lon);

        String url = String.format("https://%s/v3?lat=%s&lon=%s&cs=%s&source=android",
                "weather-api.example", lat, lon, cs);

        String text = downloadText(url);

        // split drops trailing empty strings, so a body whose second line is empty fails the
        // length check. The first line must split into exactly three tokens on single whitespace
        // characters.
        String[] lines = text.split("\\n");
        if (lines.length >= 2) {
            String[] values = lines[0].split("\\s");

            if (values.length == 3) {
                try {
                    int celsius = parseInt(values[0]);
                    int fahrenheit = parseInt(values[1]);
                    int extra = parseInt(values[2]);

                    return new WeatherData(celsius, fahrenheit, extra, lines[1]);
                } catch (ParseException e) {
                    throw new FetchException("Cannot parse result: " + text, e);
                }
            }
        }

        throw new FetchException("Cannot parse result: " + text);
    }

    private static String computeChecksum(String text) throws FetchException {
        try {
            byte[] bytes = text.getBytes("UTF-8");

            int sum = 42;
            for (byte b : bytes) {
                // XORs every UTF-8 byte into the starting value. For the ASCII digits, dots and
                // minus signs used here the result stays below 0x80, so the uppercase hex text has
                // one or two digits.
                sum = sum ^ b;
            }

            return Integer.toString(sum, 0x10).toUpperCase();
        } catch (Exception e) {
            throw new FetchException(e);
        }
    }

    public static String downloadText(String path) throws FetchException {
        HttpURLConnection connection = null;

        try {
            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();

            // The FetchException for a non-200 status is not an IOException, so it bypasses the
            // catch below; the finally block still disconnects.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new FetchException("Server returned status code: " + responseCode);
            }

            InputStream is = connection.getInputStream();
            return readStream(is);
        } catch (IOException e) {
            throw new FetchException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String readStream(InputStream is) throws IOException {
        StringBuilder builder = new StringBuilder();

        Scanner in = new Scanner(is, "UTF-8");
        try {
            while (in.hasNextLine()) {
                // Every line, including the last, gets a trailing newline.
                builder.append(in.nextLine()).append("\n");
            }
            return builder.toString();
        } finally {
            in.close();
        }
    }
}

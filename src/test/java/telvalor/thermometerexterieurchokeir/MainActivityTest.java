/*
 * Runs MainActivity end to end against a local weather server. Each test starts the server on a
 * free port and installs WeatherServer's SSL context as the default socket factory so the HTTPS
 * handshake can complete. The proxy properties are cleared afterwards so later tests are not
 * routed there. The tests cover a custom location with unit and theme changes, location services
 * turned off, and a refused connection that ends in the error dialog.
 */
package telvalor.thermometerexterieurchokeir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import weather.WeatherServer;

/** Also the app's start: the launcher with the weather stand-in on loopback behind the HTTPS proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ThermometerApplication app = ThermometerApplication.getInstance();
    private ServerSocket server;

    @Before
    public void startWeatherServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for the proxy
        // setting.
        server = WeatherServer.start(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(WeatherServer.sslContext().getSocketFactory());
        // Only requests over HTTPS reach the stand-in.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
    }

    @After
    public void stopWeatherServer() throws IOException {
        // Closing the server and clearing both properties keeps later tests from sending HTTPS
        // traffic to a closed port.
        server.close();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void showsStandInTemperatureForCustomLocation() throws Exception {
        // Settings live on the application singleton, so they are set before the activity is built
        // and read by the refresh in its onCreate.
        app.setCelsius(true);
        app.setCustomLocation(20, 90, "Bay of Bengal");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView temperature = activity.findViewById(R.id.temperature);
        View thermometer = activity.findViewById(R.id.thermometer);

        // The stand-in gives 30 - 0.6 * 20 + 3 * sin(90°) = 21 °C, 70 °F, from Dark Sky.
        TestSupport.waitFor(() -> temperature.length() > 0);
        // The assertion follows the wait because the reading is posted to the main looper only
        // after the background fetch ends.
        assertEquals("21 °C", temperature.getText().toString());
        assertEquals("Bay of Bengal", ((TextView) activity.findViewById(R.id.location_name)).getText().toString());
        // Visible means the theme read during refresh was 0.
        assertEquals(View.VISIBLE, thermometer.getVisibility());
        assertTrue(app.getPoweredByText().contains("Dark Sky"));

        // The menu click starts preferences for a result. The test then changes the settings
        // itself and feeds a result back, which triggers refresh with the new unit and theme.
        shadowOf(activity).clickMenuItem(R.id.action_preferences);
        ShadowActivity.IntentForResult preferences = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PreferencesActivity.class.getName(), preferences.intent.getComponent().getClassName());
        app.setCelsius(false);
        app.setAppTheme(1);
        shadowOf(activity).receiveResult(preferences.intent, Activity.RESULT_OK, null);

        // Waiting for the °F suffix tells the second fetch's text apart from the first one's 21
        // °C.
        TestSupport.waitFor(() -> temperature.getText().toString().endsWith("°F"));
        assertEquals("70 °F", temperature.getText().toString());
        // Theme 1 hides the thermometer image on refresh.
        assertEquals(View.GONE, thermometer.getVisibility());
    }

    @Test
    public void locationServicesOffShowsLocationDisabled() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With no custom location and both providers disabled, refresh shows the location-disabled
        // dialog before it looks for any fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity.getString(R.string.no_location_service_try_again), TestSupport.dialogMessage());
    }

    @Test
    public void failedFetchReachesUserThroughErrorReporter() throws Exception {
        // Closing the server before the activity starts makes the proxy port refuse connections,
        // so the fetch fails and its exception passes through ErrorReporter.
        server.close();
        app.setCustomLocation(20, 90, "Bay of Bengal");

        Robolectric.buildActivity(MainActivity.class).setup();

        // The JVM's refusal text is not among ErrorReporter's phrases, so it is shown as it is.
        assertEquals("java.net.ConnectException: Connection refused", TestSupport.dialogMessage());
    }
}

/*
 * Shows the outdoor temperature on the launcher screen. refresh picks a location, names it and
 * starts a weather fetch, and the fetched reading fills the thermometer and the text views. A
 * saved custom location wins. Otherwise the first enabled provider with a cached fix is stored in
 * the application object, and that stored fix is used, so a fix from an earlier start still serves
 * when no provider has one now. refresh runs on creation and again when the preferences screen
 * returns.
 */
package telvalor.thermometerexterieurchokeir;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import telvalor.thermometerexterieurchokeir.ui.ViewUtils;

/**
 * The launcher: the outdoor temperature at the custom location, or else at the device's last
 * known one.
 */
public class MainActivity extends BaseActivity
{
    /**
     * Request code that onActivityResult matches to tell the preferences screen's return apart
     * from any other result.
     */
    private static final int REQUEST_PREFERENCES = 1;

    /**
     * Created with the activity and used by refresh to turn coordinates into the text shown in
     * locationText.
     */
    private final AddressLookup addressLookup = new AddressLookup();

    private ThermometerImage thermometerImage;
    private TextView temperatureText;
    private TextView locationText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The views are looked up once here; refresh and the fetch task's result handler write to
        // them later.
        thermometerImage = findViewById(R.id.thermometer);
        temperatureText = findViewById(R.id.temperature);
        locationText = findViewById(R.id.location_name);

        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_preferences)
        {
            PreferencesActivity.start(this, REQUEST_PREFERENCES);
            return true;
        }
        if (item.getItemId() == R.id.action_about)
        {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Preferences may have changed the unit, the location or the theme.
        if (requestCode == REQUEST_PREFERENCES)
        {
            refresh();
        }
    }

    private void refresh()
    {
        // Theme 0 shows the thermometer image and any other theme hides it. This runs on every
        // refresh, so a theme changed in preferences takes effect when that screen returns.
        ViewUtils.applyVisibility(thermometerImage, app.getAppTheme() == 0);

        // With a custom location set, its saved name is shown directly and no provider is
        // consulted, so the location services check below never runs.
        if (!app.hasNoCustomLocation())
        {
            locationText.setText(app.getCustomLocationName());
            fetchWeather(app.getCustomLocation());
            return;
        }

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The dialog appears only when both GPS and network are off; with either one enabled the
        // code goes on, even if no fix is available yet.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            Dialogs.showLocationDisabled(this);
            return;
        }

        // getProviders(true) lists only enabled providers. The loop stops at the first one with a
        // cached fix, so provider order decides which fix wins. If every provider returns null,
        // the stored location is left as it was.
        for (String provider : locationManager.getProviders(true))
        {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null)
            {
                app.setLastLocation(location);
                break;
            }
        }

        // Falls back to the location kept from an earlier start of this screen.
        LatLng latLng = toLatLng(app.getLastLocation());
        // Null here means neither this start nor an earlier one found a fix, so the user is asked
        // to check the location and no weather is fetched.
        if (latLng == null)
        {
            Dialogs.checkLocation(this);
            return;
        }

        // The weather fetch below does not use the address; only the location text depends on this
        // callback.
        addressLookup.resolveAddress(this, latLng, new AddressLookup.AddressCallback()
        {
            @Override
            public void onAddress(String address)
            {
                locationText.setText(address);
            }
        });
        fetchWeather(latLng);
    }

    private void fetchWeather(final LatLng latLng)
    {
        // When checkNetworkOrWarn returns false nothing is fetched, and the views keep whatever
        // they showed before.
        if (!checkNetworkOrWarn())
        {
            return;
        }

        // computeResult runs off the main thread and onResult runs back on it, so the unit used
        // for the text is the one set when the result arrives, not when the fetch started.
        new ActivityAsyncTask<WeatherData>(this, true)
        {
            @Override
            protected WeatherData computeResult() throws Exception
            {
                return WeatherApi.fetchWeather(latLng);
            }

            @Override
            protected void onResult(WeatherData weather)
            {
                // The thermometer always animates to the Celsius value, whatever the chosen unit:
                // a reading of 21 °C / 70 °F moves it to 21 while the text may say 70 °F.
                thermometerImage.setDegreesAnimated(weather.celsius);
                temperatureText.setText(app.isCelsius() ? weather.celsius + " °C" : weather.fahrenheit + " °F");
                // The reading's powered-by key is kept on the application object, where the about
                // screen reads it for its attribution.
                app.setPoweredBy(weather.poweredBy);
            }
        }.executeSerially();
    }
}

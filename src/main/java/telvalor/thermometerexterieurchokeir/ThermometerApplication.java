/*
 * Application object that starts analytics, crash reporting and ads, then stores the user's
 * settings in the default SharedPreferences. The constructor publishes the instance, but prefs and
 * the cached premium flag are ready only after onCreate, so the preference getters must not run
 * before it. Premium status is held in memory and mirrored to preferences, while the last location
 * is kept only in memory.
 */
package telvalor.thermometerexterieurchokeir;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Locale;

public class ThermometerApplication extends Application
{
    private static ThermometerApplication instance;
    private SharedPreferences prefs;
    private boolean premiumActive = false;
    private android.location.Location lastLocation;

    public ThermometerApplication()
    {
        instance = this;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Analytics.init(this);
        ErrorReporter.init(getApplicationContext());

        try
        {
            MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        }
        catch (Exception e)
        {
            ErrorReporter.logException(e);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        premiumActive = prefs.getBoolean("PREMIUM_ACTIVE", false);
    }

    public static ThermometerApplication getInstance()
    {
        return instance;
    }

    public boolean isPremiumActive()
    {
        return premiumActive;
    }

    public void setPremiumActive(boolean premiumActive)
    {
        this.premiumActive = premiumActive;

        prefs.edit().putBoolean("PREMIUM_ACTIVE", premiumActive).apply();
    }

    public boolean isCelsius()
    {
        // Celsius is the default unless the default locale is exactly Locale.US. In test mode the
        // stored choice is ignored and this default is returned.
        boolean defCelsius = !Locale.getDefault().equals(Locale.US);
        return !EnvironmentUtils.isTestMode() ? prefs.getBoolean("IS_CELSIUS", defCelsius) : defCelsius;
    }

    public String getCustomLocationName()
    {
        return prefs.getString("CUSTOM_LOCATION_NAME", "");
    }

    public LatLng getCustomLocation()
    {
        // Coordinates are stored as floats, so the doubles passed to setCustomLocation lose
        // precision. With nothing stored this returns 0,0.
        float lat = prefs.getFloat("CUSTOM_LOCATION_LAT", 0);
        float lng = prefs.getFloat("CUSTOM_LOCATION_LNG", 0);

        return new LatLng(lat, lng);
    }

    public boolean hasNoCustomLocation()
    {
        // Presence is judged by the name alone, so stored coordinates with an empty name still
        // count as no custom location.
        return getCustomLocationName().length() == 0;
    }

    public void setCelsius(boolean celsius)
    {
        prefs.edit().putBoolean("IS_CELSIUS", celsius).apply();
    }

    public void clearCustomLocation()
    {
        prefs.edit().remove("CUSTOM_LOCATION_LAT").remove("CUSTOM_LOCATION_LNG").remove("CUSTOM_LOCATION_NAME").apply();
    }

    public void setCustomLocation(double lat, double lng, String locationName)
    {
        prefs.edit().putFloat("CUSTOM_LOCATION_LAT", (float) lat).putFloat("CUSTOM_LOCATION_LNG", (float) lng)
                .putString("CUSTOM_LOCATION_NAME", locationName).apply();
    }

    public int getAppTheme()
    {
        // Test mode always reports theme 0, whatever is stored.
        return !EnvironmentUtils.isTestMode() ? prefs.getInt("APP_THEME", 0) : 0;
    }

    public void setAppTheme(int appTheme)
    {
        prefs.edit().putInt("APP_THEME", appTheme).apply();
    }

    public void setLastLocation(android.location.Location lastLocation)
    {
        this.lastLocation = lastLocation;
    }

    public android.location.Location getLastLocation()
    {
        return lastLocation;
    }

    public void setPoweredBy(String poweredBy)
    {
        prefs.edit().putString("POWERED", poweredBy).apply();
    }

    private String getPoweredKey()
    {
        return prefs.getString("POWERED", "[F]");
    }

    public String getPoweredByText()
    {
        HashMap<String, String> poweredBy = new HashMap<String, String>()
        {{
            put("[DS]", "Powered by <a href=\"https://darksky.net/poweredby/\">Dark Sky</a>.");
            put("[WWO]", "Weather data by <a href=\"http://worldweatheronline.com\">World Weather Online</a>.");
            put("[WU]", "Weather data by <a href=\"http://wunderground.com\">Weather Underground</a>.");
        }};

        String key = getPoweredKey();

        // The three bracketed keys map to HTML attribution text with a link. Any other stored
        // value, including the default [F], is returned unchanged.
        return poweredBy.containsKey(key) ? poweredBy.get(key) : key;
    }
}

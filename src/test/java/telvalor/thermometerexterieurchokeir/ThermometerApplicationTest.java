/*
 * Checks that the application singleton is Robolectric's application and that onCreate loads the
 * premium and powered-by settings from default shared preferences. The values are committed before
 * onCreate is called again, so the assertions show they are read there.
 */
package telvalor.thermometerexterieurchokeir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThermometerApplicationTest {

    @Test
    public void startsAndReadsStoredSettings() {
        ThermometerApplication app = ThermometerApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("PREMIUM_ACTIVE", true).putString("POWERED", "[WWO]").commit();
        app.onCreate();

        assertTrue(app.isPremiumActive());
        // The stored key is expanded into attribution HTML that includes a link.
        assertEquals("Weather data by <a href=\"http://worldweatheronline.com\">World Weather Online</a>.",
                app.getPoweredByText());
    }
}

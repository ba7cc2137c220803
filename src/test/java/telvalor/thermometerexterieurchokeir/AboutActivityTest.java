/*
 * Checks that the about screen turns a stored powered-by key into attribution text with exactly
 * one link. The key is set on the application singleton before the activity is built, because the
 * screen has read it by the time setup returns.
 */
package telvalor.thermometerexterieurchokeir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsPoweredByLink() {
        ThermometerApplication.getInstance().setPoweredBy("[WU]");

        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        TextView about = activity.findViewById(R.id.about_text);

        assertTrue(about.getText().toString().contains("Weather data by Weather Underground."));
        URLSpan[] links = ((Spanned) about.getText()).getSpans(0, about.getText().length(), URLSpan.class);
        // Exactly one span means the attribution is the only linked text in the about view.
        assertEquals(1, links.length);
        assertEquals("http://wunderground.com", links[0].getURL());
    }
}

/*
 * Sends the install referrer broadcast and checks the parameters logged with the installed event.
 * The referrer is URL-decoded as a whole before it is split on & and =, so encoded separators act
 * as real ones. A key without = gets an empty value, a repeated key keeps its last occurrence, and
 * a value stops at its next =. The raw string is stored under referrer, but a parsed referrer pair
 * replaces it, as the x case shows.
 */
package telvalor.thermometerexterieurchokeir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlurryEvents.class)
public class ReferrerReceiverTest {

    private static Map<String, String> install(String referrer) {
        // The map is static and shared, so it is cleared before each broadcast to isolate this
        // event.
        FlurryEvents.logged.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Idling the main looper delivers the broadcast to the receiver before the map is read.
        shadowOf(Looper.getMainLooper()).idle();
        return FlurryEvents.logged.get("installed");
    }

    @Test
    public void referrerBroadcastLogsInstalledWithParsedPairs() {
        Map<String, String> expected = new HashMap<>();
        expected.put("referrer", "utm_source=google&utm_medium=cpc");
        expected.put("utm_source", "google");
        expected.put("utm_medium", "cpc");

        assertEquals(expected, install("utm_source=google&utm_medium=cpc"));
    }

    @Test
    public void parsingDecodesFirstAndKeepsFirstValueAndLastRepeat() {
        Map<String, String> expected = new HashMap<>();
        expected.put("referrer", "x");
        expected.put("a", "1");
        expected.put("b", "");
        expected.put("c", "3");

        assertEquals(expected, install("a%3D1%26b&c=2&c=3=4&referrer=x"));
    }
}

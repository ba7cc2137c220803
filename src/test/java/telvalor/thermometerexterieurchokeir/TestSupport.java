/*
 * Helpers that let tests wait for work done on background threads. waitFor polls for up to ten
 * seconds, idling the main looper on each pass so posted results run, and fails the test on
 * timeout. dialogMessage uses it to wait for and return the newest alert dialog's text.
 */
package telvalor.thermometerexterieurchokeir;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The app's tasks run on real background threads and post their results to the main looper. */
final class TestSupport {
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The short sleep gives background threads time to post before the next idle.
            Thread.sleep(10);
        }
        fail("Timed out waiting");
    }

    /** The message of the alert dialog shown last, once one shows. */
    static String dialogMessage() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}

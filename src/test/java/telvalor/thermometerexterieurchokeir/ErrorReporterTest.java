/*
 * Checks which dialog text ErrorReporter shows for each kind of error. Known phrases in an
 * exception's text map to friendly messages, and a wrapped exception falls back to the generic
 * network message. A message with no known phrase is shown unchanged. A BillingException whose
 * text has a timeout phrase still shows the billing message, so the exception type takes
 * precedence over its text.
 */
package telvalor.thermometerexterieurchokeir;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.EOFException;
import java.io.IOException;

import telvalor.thermometerexterieurchokeir.billing.BillingException;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

    /**
     * Each call opens a new dialog and dialogMessage reads the latest one, so consecutive calls in
     * one test each see their own message.
     */
    private static String shown(Activity activity, Exception error) throws Exception {
        ErrorReporter.reportError(activity, error);
        return TestSupport.dialogMessage();
    }

    @Test
    public void errorsShowFriendlyMessages() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);

        assertEquals(activity.getString(R.string.network_timed_out_try_again),
                shown(activity, new IOException("Read timed out")));
        assertEquals(activity.getString(R.string.no_internet_try_again),
                shown(activity, new IOException("Unable to resolve host \"weather-api.example\"")));
        // A wrapped exception's message names its class.
        assertEquals(activity.getString(R.string.network_error_try_again),
                shown(activity, new FetchException(new EOFException())));
        assertEquals(activity.getString(R.string.billing_error),
                shown(activity, new BillingException("Read timed out")));
        // An unmatched message passes through verbatim, so a server status error reaches the user
        // as written.
        assertEquals("Server returned status code: 403",
                shown(activity, new FetchException("Server returned status code: 403")));
    }
}

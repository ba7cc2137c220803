/*
 * Sends exceptions and messages to Crashlytics and turns exceptions into dialog text for the user.
 * init must run first to start Fabric. The logging calls swallow anything Crashlytics throws, so
 * reporting never breaks the caller. reportError logs the exception, maps it to a message with
 * getErrorMessage and shows that message through Dialogs.
 */
package telvalor.thermometerexterieurchokeir;

import android.app.Activity;
import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import telvalor.thermometerexterieurchokeir.billing.BillingException;

public class ErrorReporter
{
    private static final String TAG = ErrorReporter.class.getName();

    /**
     * Lowercase substrings looked for in exception messages, each mapped to a friendlier string
     * resource; several spellings of the same network failure share one resource.
     */
    private static Map<String, Integer> errorMessages = new HashMap<>();

    static
    {
        errorMessages.put("timeout", R.string.network_timed_out_try_again);
        errorMessages.put("timed out", R.string.network_timed_out_try_again);
        errorMessages.put("network unreachable", R.string.no_internet_try_again);
        errorMessages.put("network is unreachable", R.string.no_internet_try_again);
        errorMessages.put("host is unresolved", R.string.no_internet_try_again);
        errorMessages.put("unable to resolve host", R.string.no_internet_try_again);
        errorMessages.put("eofexception", R.string.network_error_try_again);
        errorMessages.put("failed to connect to", R.string.network_error_try_again);
    }

    public static void init(Context context)
    {
        Fabric.with(context, new Crashlytics());
    }

    public static void logException(Throwable ex)
    {
        try
        {
            Crashlytics.logException(ex);
        }
        catch (Exception e)
        {
        }
    }

    public static void logMessage(String text)
    {
        try
        {
            Crashlytics.log(text);

            // Each logged message also becomes an analytics event named "Error: " followed by the
            // text.
            Analytics.logEventArgs("Error: " + text);
        }
        catch (Throwable e)
        {
        }
    }

    public static void reportError(Activity activity, Throwable ex)
    {
        logException(ex);

        if (activity != null)
        {
            try
            {
                String errorMessage = getErrorMessage(activity, ex);

                Dialogs.showTextMessage(errorMessage, activity);
            }
            catch (Exception e)
            {
                logException(e);
            }
        }
    }

    private static String getErrorMessage(Context context, Throwable ex)
    {
        String errorMessage;

        if (ex instanceof BillingException)
        {
            errorMessage = context.getString(R.string.billing_error);
        }
        else
        {
            // The lowercased message is tested against each key in HashMap iteration order, and
            // the first key it contains wins. For example, "Unable to resolve host x" gives the
            // no-internet string. With no match the raw message is returned, and a null message
            // stays null.
            errorMessage = ex.getMessage();

            if (errorMessage != null)
            {
                String lowerMessage = errorMessage.toLowerCase();

                for (String err : errorMessages.keySet())
                {
                    if (lowerMessage.contains(err))
                    {
                        errorMessage = context.getString(errorMessages.get(err));
                        break;
                    }
                }
            }
        }
        return errorMessage;
    }
}

/*
 * Sends usage, screen and purchase events to Flurry and to a Google Analytics tracker, and also
 * sends purchases to Crashlytics Answers. init builds the Flurry agent and the tracker and must
 * run before anything else, because the static tracker stays null until then. logEventArgs packs
 * key/value pairs into a map for logEvent, and both logScreenOpen and logPurchase go through
 * trackScreen. Failures inside the reporting calls are caught and passed to ErrorReporter instead
 * of reaching callers.
 */
package telvalor.thermometerexterieurchokeir;

import android.app.Application;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import telvalor.thermometerexterieurchokeir.billing.Purchase;

public class Analytics
{
    private static Tracker tracker;
    private static final String TAG = Analytics.class.getName();

    public static void init(Application application)
    {
        // Uncaught-exception capture is turned off here, so crashes are reported only through the
        // Crashlytics setup in ErrorReporter.
        new FlurryAgent.Builder().withCaptureUncaughtExceptions(false).build(application, "YOUR_FLURRY_API_KEY");

        tracker = GoogleAnalytics.getInstance(application).newTracker(R.xml.google_analytics);
    }

    public static void logEvent(String eventId, Map<String, String> params)
    {
        try
        {
            // Flurry gets the parameter map only when it has entries; an empty map sends the plain
            // event. The tracker hit carries only the event id under the fixed category, so
            // parameters never reach it.
            if (params.size() > 0)
            {
                FlurryAgent.logEvent(eventId, params);
            }
            else
            {
                FlurryAgent.logEvent(eventId);
            }

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("common").setAction(eventId).build());
        }
        catch (Exception e)
        {
            ErrorReporter.logException(e);
        }
    }

    public static void logEventArgs(String eventId, String... args)
    {
        Map<String, String> params = new HashMap<>();

        // Arguments are read as key, value pairs, and a trailing key with no value is dropped. For
        // example ("a", "1", "b") yields {a=1}.
        for (int i = 0; i < args.length; i += 2)
        {
            if (i + 1 < args.length)
            {
                params.put(args[i], args[i + 1]);
            }
        }

        logEvent(eventId, params);
    }

    public static void logScreenOpen(String screenName)
    {
        try
        {
            FlurryAgent.logEvent("Open " + screenName);

            trackScreen(screenName);
        }
        catch (Exception e)
        {
            ErrorReporter.logException(e);
        }
    }

    public static void trackScreen(String screenName)
    {
        try
        {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        catch (Exception e)
        {
            ErrorReporter.logException(e);
        }
    }

    public static void logPurchase(Purchase purchase, String screenName)
    {
        logEventArgs("Billing: complete");

        // screenName must be non-null, since it is read outside the try block. A name starting
        // with Main gives _PremiumMainPurchase, and any other name gives _PremiumPrefPurchase.
        trackScreen("_Premium" + (screenName.startsWith("Main") ? "Main" : "Pref") + "Purchase");

        try
        {
            // Price 2.0 USD and revenue 2 are fixed here; only the product id and the order id
            // come from the purchase.
            Answers.getInstance().logPurchase(new PurchaseEvent().putItemPrice(BigDecimal.valueOf(2.0))
                    .putCurrency(Currency.getInstance("USD"))
                    .putItemName("Premium")
                    .putItemId(purchase.productId)
                    .putSuccess(true));

            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
            builder.setProductAction(new ProductAction("purchase")
                    .setTransactionId(purchase.orderId)
                    .setTransactionRevenue(2))
                    .addProduct(new Product().setId(purchase.productId).setName("Premium"));

            tracker.setScreenName(screenName);
            tracker.send(builder.build());
        }
        catch (Exception e)
        {
            ErrorReporter.logException(e);
        }
    }
}

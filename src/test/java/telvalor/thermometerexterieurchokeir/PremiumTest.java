/*
 * Checks how PreferencesActivity restores and buys premium under different billing setups: no
 * billing service, a service that holds no purchases, and purchase results fed straight into
 * onActivityResult. start waits until the activity's executor has no running task, so the restore
 * that onCreate starts has settled before any assertion. FlurryEvents records the billing events,
 * so the tests can see cancellations and errors that leave no other trace.
 */
package telvalor.thermometerexterieurchokeir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlurryEvents.class)
public class PremiumTest {
    /**
     * The request code that PreferencesActivity passes on to billing for purchase results.
     */
    private static final int REQUEST_CODE_BUY = 20692;

    private final ThermometerApplication app = ThermometerApplication.getInstance();

    private PreferencesActivity start() throws Exception {
        final PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // Waits for the premium status task that onCreate starts.
        TestSupport.waitFor(() -> activity.executor.activeRunnable == null);
        return activity;
    }

    /**
     * The premium cells' visibility reflects the restored premium flag.
     */
    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void assertBillingErrorShown(Activity activity) throws Exception {
        assertEquals(activity.getString(R.string.billing_error), TestSupport.dialogMessage());
    }

    @Test
    public void restoreWithBillingUnavailableKeepsPremiumFlag() throws Exception {
        // With no billing service installed, restore cannot reach billing, so the stored flag
        // stays as set.
        app.setPremiumActive(true);
        PreferencesActivity activity = start();

        assertTrue(app.isPremiumActive());
        assertTrue(visible(activity, R.id.premium_active_cell));
        assertFalse(visible(activity, R.id.get_premium_cell));
    }

    @Test
    public void restoreFromUnpaidStoreShowsGetPremium() throws Exception {
        app.setPremiumActive(true);
        // A reachable service that reports no purchases overrides the stored flag and turns
        // premium off.
        UnpaidBillingService.install(app);
        PreferencesActivity activity = start();

        assertTrue(visible(activity, R.id.get_premium_cell));
        assertFalse(app.isPremiumActive());
        assertFalse(visible(activity, R.id.premium_active_cell));
    }

    @Test
    public void buyingWithBillingUnavailableShowsBillingError() throws Exception {
        PreferencesActivity activity = start();

        // With no billing service, buying shows the billing error dialog instead of starting a
        // purchase flow.
        activity.findViewById(R.id.get_premium_cell).performClick();

        assertBillingErrorShown(activity);
    }

    @Test
    public void purchaseWhoseSignatureDoesNotVerifyIsAnError() throws Exception {
        UnpaidBillingService.install(app);
        PreferencesActivity activity = start();
        // The data is signed with a freshly generated key pair, so the signature is well formed
        // but cannot match the key the app checks against.
        String json = "{\"orderId\":\"1\",\"productId\":\"premium_1\",\"purchaseState\":0}";
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(generator.generateKeyPair().getPrivate());
        signer.update(json.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        // Calling onActivityResult directly skips the purchase screen and hands the crafted result
        // to billing.
        activity.onActivityResult(REQUEST_CODE_BUY, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", signature));

        assertFalse(app.isPremiumActive());
        assertTrue(FlurryEvents.logged.containsKey("Billing: error"));
        assertBillingErrorShown(activity);
    }

    @Test
    public void cancelledPurchaseIsLogged() throws Exception {
        UnpaidBillingService.install(app);
        PreferencesActivity activity = start();

        // A canceled result with response code 1 counts as a cancel. It is logged as a plain event
        // and again with its reason text as a second event id.
        activity.onActivityResult(REQUEST_CODE_BUY, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));

        assertTrue(FlurryEvents.logged.containsKey("Billing: cancel"));
        assertTrue(FlurryEvents.logged.containsKey(
                "Billing cancel reason: Error with code: 1, message: User pressed back or canceled a dialog"));
    }
}

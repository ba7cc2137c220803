/*
 * Exercises BillingManager's handling of purchase results and Purchase's JSON parsing against a
 * billing service that accepts billing but holds no purchases. Setup order matters: the service is
 * installed before the manager is built so binding finds it, the main looper is idled so the bind
 * callback runs, and awaitSetup blocks until setup is done. The listener records only errors, and
 * errorFor clears that record before each call so every assertion sees the error from its own
 * result.
 */
package telvalor.thermometerexterieurchokeir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telvalor.thermometerexterieurchokeir.billing.BillingException;
import telvalor.thermometerexterieurchokeir.billing.BillingManager;
import telvalor.thermometerexterieurchokeir.billing.ItemAlreadyOwnedException;
import telvalor.thermometerexterieurchokeir.billing.Purchase;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Must equal the request code BillingManager uses for its purchase flow; any other code is
     * left unclaimed, as the 1000 case shows.
     */
    private static final int REQUEST_CODE_BUY = 20692;

    private BillingManager manager;
    private BillingException error;

    @Before
    public void connect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UnpaidBillingService.install(app);
        manager = new BillingManager(app);
        // Robolectric queues the service connection callback on the main looper, so without idling
        // it the manager would never see the bound service.
        shadowOf(Looper.getMainLooper()).idle();
        manager.awaitSetup();
        manager.setListener(new BillingManager.PurchaseListener() {
            @Override public void onPurchaseSucceeded(Purchase purchase) {}
            @Override public void onPurchaseCanceled(String reason) {}
            @Override public void onPurchaseError(BillingException exception) { error = exception; }
        });
    }

    /**
     * Fails the test unless the manager claims the result, then returns the error the listener
     * received, or null when none was reported.
     */
    private BillingException errorFor(int resultCode, Intent data) {
        error = null;
        assertTrue(manager.handleActivityResult(REQUEST_CODE_BUY, resultCode, data));
        return error;
    }

    @Test
    public void responseCodesDecideTheError() {
        // Response code 7 maps to the dedicated already-owned exception; other failing codes get a
        // plain BillingException.
        assertTrue(errorFor(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7)) instanceof ItemAlreadyOwnedException);

        // A Long code is read as an int.
        BillingException fatal = errorFor(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6L));
        assertFalse(fatal instanceof ItemAlreadyOwnedException);
        assertEquals("In-app billing response. Error with code: 6, message: Fatal error during the API action",
                fatal.getMessage());

        // A missing code counts as success, so the missing purchase data is what fails.
        assertEquals("Either purchaseDataJson or dataSignature is null.",
                errorFor(Activity.RESULT_OK, new Intent().putExtra("OTHER", 1)).getMessage());

        // Codes past the known ones get only their number.
        assertEquals("Unknown resultCode: 5. Error with code: 9",
                errorFor(5, new Intent().putExtra("RESPONSE_CODE", 9)).getMessage());

        // Null intent data is reported as an error, not ignored. A request code other than the buy
        // code returns false, which leaves the result to other handlers.
        assertEquals("Null data in IAB activity result.", errorFor(Activity.RESULT_OK, null).getMessage());
        assertFalse(manager.handleActivityResult(1000, Activity.RESULT_OK, new Intent()));
    }

    @Test
    public void disposedManagerSaysSoBeforeAnythingElse() {
        // After dispose, the disposed check runs first, so even null data yields the disposed
        // message instead of the null-data one.
        manager.dispose();

        assertEquals("BillingManager is disposed.", errorFor(Activity.RESULT_OK, null).getMessage());
    }

    @Test
    public void purchaseJsonFallsBack() throws Exception {
        // The token field is preferred over purchaseToken when both exist. In the bare case
        // purchaseToken fills the token, and the absent fields take default values.
        Purchase withToken = new Purchase("{\"token\":\"t\",\"purchaseToken\":\"p\",\"autoRenewing\":true}", "s");
        assertEquals("t", withToken.token);
        assertTrue(withToken.autoRenewing);

        Purchase bare = new Purchase("{\"purchaseToken\":\"p\"}", "s");
        assertEquals("p", bare.token);
        assertEquals("", bare.orderId);
        assertEquals(0, bare.purchaseTime);
        assertFalse(bare.autoRenewing);
    }
}

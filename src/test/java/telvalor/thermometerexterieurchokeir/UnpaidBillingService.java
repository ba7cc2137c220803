/*
 * A billing service for tests: it reports billing as supported, answers every buy request with
 * response code 1 instead of a buy intent, and returns empty purchase lists. install registers it
 * with the shadow package manager for the billing intent and binds it, so the app's bindService
 * gets this object directly in the same process.
 */
package telvalor.thermometerexterieurchokeir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

/** A test's billing service that supports billing and owns nothing. */
class UnpaidBillingService extends IInAppBillingService.Stub {

    /** Makes the billing service resolvable and bindable in this process. */
    static void install(Application app) {
        // The action and package must match the intent the billing manager binds with, or this
        // registration does not apply to it.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "BillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        // The component name matches the resolve info above, so resolving and binding point to the
        // same service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "BillingService"), new UnpaidBillingService());
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // 0 is the success response code, so the manager treats billing as available.
        return 0;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        // Code 1 is the code the tests read as the user canceling.
        bundle.putInt("RESPONSE_CODE", 1);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        // Both lists are empty, so restore finds no purchase and turns premium off, as PremiumTest
        // expects.
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return bundle;
    }
}

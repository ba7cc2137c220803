/*
 * Adds premium-subscription billing to an activity. onCreate creates a BillingManager that reports
 * purchase outcomes back to this class, and onDestroy disposes of it. Restoring status and
 * starting a purchase each run as tasks on a shared executor that first wait for billing setup. A
 * successful purchase or a restored subscription updates the application's premium flag, and
 * subclasses react through onPremiumStatusChanged.
 */
package telvalor.thermometerexterieurchokeir;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.List;

import telvalor.thermometerexterieurchokeir.billing.BillingException;
import telvalor.thermometerexterieurchokeir.billing.BillingManager;
import telvalor.thermometerexterieurchokeir.billing.Purchase;

public class BaseBillingActivity extends BaseActivity implements BillingManager.PurchaseListener {

	protected BillingManager billing;
	/**
	 * One executor per activity instance, shared by the restore and purchase tasks.
	 */
	protected final SerialExecutor executor = new SerialExecutor();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		billing = new BillingManager(getApplicationContext());
		billing.setListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposed only if onCreate got far enough to create it.
		if (billing != null) billing.dispose();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results not consumed by billing, or arriving with no billing instance, fall through to
		// the default handling.
		if (billing == null || !billing.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPurchaseSucceeded(Purchase purchase) {
		// The flag is set directly here; onPremiumStatusChanged is not called on this path.
		app.setPremiumActive(true);
		Analytics.logPurchase(purchase, getScreenName());
	}

	@Override
	public void onPurchaseCanceled(String reason) {
		Analytics.logEventArgs("Billing: cancel");
		Analytics.logEventArgs("Billing cancel reason: " + reason);
	}

	@Override
	public void onPurchaseError(BillingException e) {
		Analytics.logEventArgs("Billing: error");
		ErrorReporter.reportError(this, e);
	}

	protected void restorePremiumStatus() {
		new ActivityAsyncTask<Void>(this, false) {
			// Written on the background thread and read in onResult.
			private volatile boolean premium;
			private volatile boolean autoRenewing;

			@Override
			protected Void computeResult() throws Exception {
				billing.awaitSetup();
				final List<Purchase> purchases = billing.queryPurchases(BillingManager.ProductType.Subscription);
				// Reset before scanning, so an empty purchase list yields not premium and not
				// auto-renewing.
				premium = false;
				autoRenewing = false;
				for (Purchase purchase : purchases) {
					if (purchase.productId.startsWith("premium")) {
						premium = true;
						autoRenewing = purchase.autoRenewing;
						// Only the first subscription whose product id starts with "premium"
						// counts; its autoRenewing value is kept.
						break;
					}
				}
				return null;
			}

			@Override protected void onResult(Void result) {
				// The flag is overwritten either way, so a lapsed subscription turns premium off.
				app.setPremiumActive(premium);
				onPremiumStatusChanged(premium, autoRenewing);
			}

			@Override protected void onError(Exception e) {
				ErrorReporter.logException(e);
			}
		}.executeOn(executor);
	}

	protected void purchasePremium() {
		Analytics.logEventArgs("Billing: show dialog");
		new ActivityAsyncTask<Void>(this, true) {
			@Override protected Void computeResult() throws Exception {
				billing.awaitSetup();
				return null;
			}

			@Override protected void onResult(Void result) {
				try {
					// Launched in onResult, after setup has completed, because the flow needs this
					// activity.
					billing.launchPurchaseFlow(BaseBillingActivity.this, "premium_1");
				} catch (BillingException e) {
					ErrorReporter.reportError(BaseBillingActivity.this, e);
				}
			}
		}.executeOn(executor);
	}

	/**
	 * Empty hook that subclasses override to update their UI after a restore.
	 */
	protected void onPremiumStatusChanged(boolean active, boolean autoRenewing) {
	}
}

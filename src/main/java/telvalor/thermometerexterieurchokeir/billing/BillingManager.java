/*
 * Wraps the Play in-app billing service (API version 3). The constructor binds the service, and
 * its connection callback checks for both "inapp" and "subs" support, then releases a latch.
 * Callers wait on that latch in awaitSetup before using launchPurchaseFlow or queryPurchases, and
 * both of those go through checkReady. The buy result comes back through the host Activity, which
 * must pass it to handleActivityResult. That method parses the purchase, verifies its signature
 * and reports the outcome to the listener. The service handle and the connected and disposed flags
 * are shared by the callbacks and the public methods; dispose unbinds.
 */
package telvalor.thermometerexterieurchokeir.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

import telvalor.thermometerexterieurchokeir.ErrorReporter;

@SuppressWarnings("unused")
public class BillingManager {
	/**
	 * Indexed by the service response code; getResponseDescription reads only entries 1 to 8.
	 */
	private static final String[] RESPONSE_MESSAGES = new String[] {
		/* 0 */ "Success", 
		/* 1 */ "User pressed back or canceled a dialog",
		/* 2 */ "Network connection is down",
		/* 3 */ "Billing API version is not supported for the type requested",
		/* 4 */ "Requested product is not available for purchase",
		/* 5 */ "Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play, or does not have the necessary permissions in its manifest",
		/* 6 */ "Fatal error during the API action",
		/* 7 */ "Failure to purchase since item is already owned",
		/* 8 */ "Failure to consume since item is not owned"
	};

	public enum ProductType { InApp, Subscription }

	public interface PurchaseListener {
		void onPurchaseSucceeded(Purchase purchase);
		void onPurchaseCanceled(String reason);
		void onPurchaseError(BillingException exception);
	}

	/**
	 * No-op default, so handleActivityResult can always call the listener even if setListener was
	 * never called.
	 */
	private PurchaseListener listener = new PurchaseListener() {
		@Override public void onPurchaseSucceeded(Purchase purchase) {}
		@Override public void onPurchaseCanceled(String reason) {}
		@Override public void onPurchaseError(BillingException exception) {}
	};
	public void setListener(PurchaseListener listener) { this.listener = listener; }

	/**
	 * Tags the buy flow's activity so that handleActivityResult can recognise its result.
	 */
	private static final int REQUEST_CODE_BUY = 20692;
	/**
	 * Released once by onSetupFinished on each setup outcome handled below; awaitSetup blocks on
	 * it.
	 */
	final CountDownLatch setupLatch = new CountDownLatch(1);
	/**
	 * Becomes true only after successful setup and is cleared again on disconnect.
	 */
	private boolean connected;
	private boolean disposed;

	private IInAppBillingService service;
	private final Context context;
	private final ServiceConnection serviceConnection;
	public BillingManager(final Context context) {
		this.context = context;
		serviceConnection = new ServiceConnection() {
			@Override public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, checkReady fails with "not connected" until a new setup
				// succeeds.
				service = null;
				connected = false;
			}
			@Override public void onServiceConnected(ComponentName name, IBinder binder) {
				// After dispose, the binding result is dropped and the latch is not released.
				if (disposed)
					return;
				service = IInAppBillingService.Stub.asInterface(binder);
				String pkgName = context.getPackageName();
				try {
					// Both checks must pass, so a device without subscription support fails setup
					// even for one-time products.
					int response = service.isBillingSupported(3, pkgName, "inapp");
					if (response != 0) {
						logDebug("Error checking for billing support. " + getResponseDescription(response));
						onSetupFinished(false);
						return;
					}
					response = service.isBillingSupported(3, pkgName, "subs");
					if (response != 0) {
						logDebug("Subscriptions not available. " + getResponseDescription(response));
						onSetupFinished(false);
						return;
					}
				} catch (RemoteException e) {
					logError("RemoteException while setting up in-app billing.", e);
					onSetupFinished(false);
					return;
				}
				onSetupFinished(true);
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When no service resolves, setup fails at once on the constructor's thread.
		if (!context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty())
			context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		else {
			logDebug("Billing service unavailable on device.");
			onSetupFinished(false);
		}
	}

	/**
	 * The parameter shadows the field: success sets the field, and failure leaves it as it was.
	 */
	private void onSetupFinished(boolean connected) {
		if (connected)
			this.connected = true;
		setupLatch.countDown();
	}

	private static void logDebug(String message) { ErrorReporter.logMessage("Billing: " + message); }
	private static void logError(String message, Throwable throwable) {
		ErrorReporter.logMessage("Billing: " + message);
		ErrorReporter.logException(throwable);
	}

	/**
	 * Must not run on the main thread, because ServiceConnection callbacks are delivered there and
	 * the latch would never be released. An interrupt is swallowed and then falls through to the
	 * connected check.
	 */
	public void awaitSetup() throws BillingException {
		try {
			setupLatch.await();
		} catch (InterruptedException ignore) {}
		if (!connected)
			throw new BillingException("Billing not available");
	}

	/**
	 * Repeat calls do nothing. An unbind failure, such as when binding never happened, is logged,
	 * and disposal still completes.
	 */
	public void dispose() {
		if (disposed)
			return;
		if (serviceConnection != null) {
			try {
				context.unbindService(serviceConnection);
			} catch (Exception e) {
				ErrorReporter.logException(e);
			}
		}
		disposed = true;
	}

	/**
	 * Any value other than InApp maps to "subs".
	 */
	@NonNull private String toSkuType(ProductType productType) {
		return productType == ProductType.InApp ? "inapp" : "subs";
	}

	private void checkReady() throws BillingException {
		if (disposed)
			throw new BillingException("BillingManager is disposed.");
		if (!connected)
			throw new BillingException("BillingManager is not connected.");
	}

	/**
	 * Always asks for the "inapp" type and sends a random UUID as the payload. Every failure,
	 * including checkReady's, is rewrapped as a cause, so the response code sits only on the inner
	 * exception.
	 */
	public void launchPurchaseFlow(Activity activity, String productId) throws BillingException {
		try {
			checkReady();
			String requestId = UUID.randomUUID().toString();
			Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), productId, "inapp", requestId);
			int response = getResponseCode(buyIntentBundle);
			if (response != 0)
				throw new BillingException(response, "Unable to buy item. " + getResponseDescription(response));
			PendingIntent intent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The result arrives in the Activity's onActivityResult under REQUEST_CODE_BUY.
			activity.startIntentSenderForResult(intent.getIntentSender(), REQUEST_CODE_BUY, new Intent(), 0, 0, 0);
		}
		catch (Exception e) {
			throw new BillingException(e);
		}
	}

	/**
	 * Returns false only for other request codes, so callers can route results. It never throws:
	 * every outcome, including errors, reaches the caller only through the listener.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_BUY)
			return false;
		try {
			checkReady();
			if (data == null)
				throw new BillingException("Null data in IAB activity result.");
			// This code comes from the intent extras and is separate from the Activity resultCode;
			// a missing key counts as 0.
			int resultCode2 = getResponseCodeFromIntent(data);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (resultCode2 != 0) {
					String msg = "In-app billing response. " + getResponseDescription(resultCode2);
					// Code 7 gets its own subtype so that listeners can tell an already-owned item
					// apart from other errors.
					throw resultCode2 == 7 ? new ItemAlreadyOwnedException(msg) : new BillingException(msg);
				}
				if (purchaseData == null || dataSignature == null)
					throw new BillingException("Either purchaseDataJson or dataSignature is null.");

				Purchase purchase;
				try {
					purchase = new Purchase(purchaseData, dataSignature);
				} catch (JSONException e) {
					throw new BillingException(e);
				}

				// A bad signature goes to onPurchaseError instead of onPurchaseSucceeded.
				verifyPurchase(purchase);

				listener.onPurchaseSucceeded(purchase);
				break;
			case Activity.RESULT_CANCELED:
				// For example, resultCode2 of 1 gives "Error with code: 1, message: User pressed
				// back or canceled a dialog".
				listener.onPurchaseCanceled(getResponseDescription(resultCode2));
				break;
			default:
				throw new BillingException(resultCode2, "Unknown resultCode: " + resultCode + ". " +
					getResponseDescription(resultCode2));
			}
		} catch (BillingException e) {
			listener.onPurchaseError(e);
		}
		return true;
	}

	private void verifyPurchase(Purchase purchase) throws BillingException {
		if (purchase == null)
			throw new BillingException("purchaseData == null");
		if (!PurchaseVerifier.verify(buildPublicKey(), purchase.originalJson, purchase.signature))
			throw new BillingException("Purchase verification failed: wrong signature.");
	}

	private String buildPublicKey() {
		StringBuilder key = new StringBuilder();
		String k = "MBIAIQBAIDjIAQNyB5gmkmqzhmk+i5GC9YwR01BZAOQ5ENFpAFADObCcAtQX89AxM0I7IdBZC1gWKTCZAUQbEOALgqv8bKQPBdosN+ib9kAkFPNK/9Gua+4kfv6oneLuGWTdEHKsiRIbDuTcY10CHwCcR/gwx+5x248b1W6FSYPwJ/UrxE/hHCMXxSasTTSMALqo+rhDJkJrJ9C1m4Gq2uP+8VCkiSG1A7/5MKCgxYaJGhvcG767Lurhae1e6a4NwCaIHekfPwhg6rMXAJs0Kik5MyyQP1A24oVYitsUj0+xEmy8rjGMy7bMbdEqSheG3WLmwQhMM+j+cqC3Hh6dPJ9y5mvQOzkqOIGfsy6umasRKiw8vfs6kz7HsXys4thINCtBAiIS";
		// Each two-character chunk is inserted at the middle of the result
		for (int i = 0; i < k.length(); i += 2)
			key.insert(key.length() / 2, k.substring(i, i + 2));
		// The result is as long as k; k must have even length, or the last substring call throws.
		return key.toString();
	}

	/**
	 * Follows the continuation token page by page until it is null or empty, adding every page to
	 * one list. Any failure aborts the whole query and discards the pages already read.
	 */
	public List<Purchase> queryPurchases(ProductType productType) throws BillingException {
		checkReady();
		String continueToken = null;
		List<Purchase> result = new ArrayList<>();
		do {
			Bundle ownedItems;
			try {
				ownedItems = service.getPurchases(3, context.getPackageName(), toSkuType(productType), continueToken);
			} catch (RemoteException e) {
				throw new BillingException(e);
			}
			int response = getResponseCode(ownedItems);
			if (response != 0)
				throw new BillingException(response, "getNotConsumedPurchases() failed. " + getResponseDescription(response));
			if (!ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST") || !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST"))
				throw new BillingException("Bundle returned from getNotConsumedPurchases() doesn't contain required fields.");
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			try {
				// The two lists are read as parallel, with signature i paired to data i. Entries
				// here are not passed through verifyPurchase.
				for (int i = 0; i < purchaseDataList.size(); i++) {
					String purchaseData = purchaseDataList.get(i);
					String signature = signatureList.get(i);
					Purchase purchase = new Purchase(purchaseData, signature);
					result.add(purchase);
				}
			} catch (JSONException e) {
				throw new BillingException(e);
			}
			continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continueToken));
		return result;
	}

	/**
	 * A missing code counts as success (0), and a Long is narrowed to int; any other type is
	 * rejected.
	 */
	private static int getResponseCode(Bundle bundle) throws BillingException {
		Object code = bundle.get("RESPONSE_CODE");
		if (code == null)
			return 0;
		if (code instanceof Integer)
			return (Integer) code;
		if (code instanceof Long)
			return (int) (long) (Long) code;
		throw new BillingException("Unexpected type for bundle response code: " + code.getClass().getName());
	}

	private static int getResponseCodeFromIntent(Intent intent) throws BillingException {
		return getResponseCode(intent.getExtras());
	}

	/**
	 * For example, 4 gives "Error with code: 4, message: Requested product is not available for
	 * purchase", while 0, negative numbers or 9 and above give only "Error with code: N".
	 */
	private static String getResponseDescription(int response) {
		String msg = "Error with code: " + response;
		if (response > 0 && response < RESPONSE_MESSAGES.length)
			msg += ", message: " + RESPONSE_MESSAGES[response];
		return msg;
	}
}

/*
 * Parses one purchase JSON string into public final fields and keeps the raw text and signature so
 * they can be checked later.
 */
package telvalor.thermometerexterieurchokeir.billing;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Purchase {
	public static int STATE_PURCHASED = 0;
	public static int STATE_CANCELED = 1;
    public static int STATE_REFUNDED = 2;

	public final String orderId;
	public final String packageName;
	public final String productId;
	public final long purchaseTime;
	public final int purchaseState;
	public final String developerPayload;
	public final String token;
	public final boolean autoRenewing;

	public final String originalJson;
	public final String signature;

	public Purchase(String purchaseData, String signature) throws JSONException {
		// Kept verbatim, because the signature is checked over these exact characters.
		originalJson = purchaseData;
		// Only malformed JSON throws; the opt getters fill each missing key with an empty string,
		// 0 or false.
		JSONObject jo = new JSONObject(purchaseData);
		orderId = jo.optString("orderId");
		packageName = jo.optString("packageName");
		productId = jo.optString("productId");
		purchaseTime = jo.optLong("purchaseTime");
		purchaseState = jo.optInt("purchaseState");
		developerPayload = jo.optString("developerPayload");
		// Prefers "token", then "purchaseToken", and falls back to an empty string.
		token = jo.optString("token", jo.optString("purchaseToken"));
		autoRenewing = jo.optBoolean("autoRenewing", false);
		this.signature = signature;
	}
}

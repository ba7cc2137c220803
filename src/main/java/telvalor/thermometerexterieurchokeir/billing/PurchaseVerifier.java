/*
 * Checks an RSA signature with SHA-1 over purchase data against a Base64 X.509 public key. It
 * returns true or false for a matching or non-matching signature. It throws a BillingException for
 * missing inputs or for a key or signature that cannot be decoded.
 */
package telvalor.thermometerexterieurchokeir.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class PurchaseVerifier {
	public static boolean verify(String base64PublicKey, String signedData, String signature) throws BillingException {
		// Null or empty inputs throw instead of returning false.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature))
			throw new BillingException("Purchase verification failed: missing data.");
		try {
			PublicKey key = generatePublicKey(base64PublicKey);
			return verifySignature(key, signedData, signature);
		} catch (Exception e) {
			throw new BillingException(e);
		}
	}

	private static PublicKey generatePublicKey(String encodedPublicKey) throws Exception {
		byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		// The decoded bytes must form an X.509 SubjectPublicKeyInfo structure for an RSA key, or
		// generatePublic throws.
		return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
	}

	private static boolean verifySignature(PublicKey publicKey, String signedData, String signature) throws Exception {
		byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
		java.security.Signature sig = java.security.Signature.getInstance("SHA1withRSA");
		sig.initVerify(publicKey);
		// The data is encoded with the platform default charset, which is UTF-8 on Android.
		sig.update(signedData.getBytes());
		return sig.verify(signatureBytes);
	}
}

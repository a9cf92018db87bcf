/*
 * Static hashing and DES helpers with no state of their own. The DES calls delegate to
 * DK_CreateSecret. DecryptByDESFromKey reads the shared SecretKey at call time, so that key must
 * be set before the method is used. MD5 hashes a string's UTF-8 bytes into 32 lower-case hex
 * characters, and it backs both the order signature and the signing-key hash.
 */
package brasaria.android.sdkjni;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateSecret;

/**
 * The SDK's crypto helpers. Their native library is not part of the sources, so they are written
 * in Java: DES of the user-centre protocol, the order signature and the signing-key hash.
 */
public class brasaria_android_SdkJni {

	public static String EncryptToDESFromKey(String data, String key) {
		return DK_CreateSecret.EncryptByDESFromStringKey(data, key);
	}

	/** Replies of the user centre are encrypted with the session's SecretKey. */
	public static String DecryptByDESFromKey(String data) {
		return DK_CreateSecret.DecryptByDESFromStringKey(data, Brasaria_Statics.SecretKey);
	}

	/**
	 * The six fields are concatenated in this order with no separator, so swapping two of them
	 * changes the hash, and a null field becomes the text "null".
	 */
	public static String CreateToMD5To3C(String sdkVer, String sdkOrderId, String chargeUnitId,
			String userId, String virtualCoinUnit, String orderId) {
		return MD5(sdkVer + sdkOrderId + chargeUnitId + userId + virtualCoinUnit + orderId);
	}

	/** MD5 of the first signing certificate of the app, "" when it has none. */
	public static String GetKeystore(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			// toCharsString gives the certificate as hex text, and that text is what gets hashed,
			// not the raw certificate bytes.
			return MD5(info.signatures[0].toCharsString());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String MD5(String text) {
		try {
			byte[] out = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : out) {
				// %02x pads each byte to two digits and maps negative bytes to 0x80 to 0xff, for
				// example 10 becomes "0a" and -1 becomes "ff". The 16 digest bytes therefore
				// always give 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure yields "", the same result as an app with no signature.
			return "";
		}
	}
}

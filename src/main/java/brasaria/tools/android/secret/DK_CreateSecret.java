/*
 * Encrypts and decrypts text with single DES, using a key taken from a string. Both directions
 * build a fresh Cipher through getCipher. Any failure is logged and returns null, so every caller
 * must expect null.
 */
package brasaria.tools.android.secret;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import brasaria.tools.android.logs.Logs;

/**
 * DES (ECB, PKCS5 padding) of the back end's protocol. The key is the first 8 bytes of the key
 * string (zero filled when shorter); the cipher text travels as upper-case hex.
 */
public class DK_CreateSecret {

	private static Cipher getCipher(int mode, String key) throws Exception {
		// copyOf cuts or zero-pads the UTF-8 key bytes to exactly 8. For example "abc" gives 3
		// bytes plus 5 zeros, and "abcdefghij" gives "abcdefgh". A multi-byte character counts as
		// several bytes.
		byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 8);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)));
		return cipher;
	}

	public static String EncryptByDESFromStringKey(String data, String key) {
		try {
			byte[] out = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : out) {
				// Padding brings the output to whole 8-byte blocks, so a 5-byte input becomes 8
				// bytes, or 16 hex characters. Negative bytes print as two digits, for example -1
				// becomes "FF".
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			Logs.e("info", "EncryptByDESFromStringKey e = " + e);
			return null;
		}
	}

	public static String DecryptByDESFromStringKey(String data, String key) {
		try {
			// Surrounding whitespace is removed. An odd-length string loses its last character,
			// because the length is halved. Upper-case and lower-case hex both parse.
			String hex = data.trim();
			byte[] in = new byte[hex.length() / 2];
			for (int i = 0; i < in.length; i++) {
				in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			// A wrong key or damaged text fails the padding check inside doFinal and ends in the
			// null return.
			return new String(getCipher(Cipher.DECRYPT_MODE, key).doFinal(in), "UTF-8");
		} catch (Exception e) {
			Logs.e("info", "DecryptByDESFromStringKey e = " + e);
			return null;
		}
	}
}

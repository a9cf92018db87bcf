/*
 * Hashes two strings joined with no separator, returning 32 lower-case hex characters.
 */
package cn.dravanor.utils;

import java.security.MessageDigest;

/**
 * The forum's access key: the MD5 (lower-case hex) of the token part followed by the forum
 * secret.
 */
public class DravanorUtils {

    public static String getMessageDigest(String tokenPart, String secret) {
        try {
            // Without a separator, "ab" with "c" and "a" with "bc" give the same key.
            byte[] out = MessageDigest.getInstance("MD5").digest((tokenPart + secret).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the result is "", which callers cannot tell apart from a real key except
            // by its length.
            return "";
        }
    }
}

/*
 * Stand-in for the SDK's relocated copy of Apache commons-codec: hands on to commons-codec from
 * Maven Central (only the member that the SDK calls).
 */
package brasaria.org.apache.commons.codec.binary;

public class Base64 {

	public static byte[] encodeBase64(byte[] binaryData) {
		return org.apache.commons.codec.binary.Base64.encodeBase64(binaryData);
	}
}

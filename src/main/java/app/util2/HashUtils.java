/*
 * Digests a string's bytes with a resolved MessageDigest algorithm and renders the digest as hex,
 * two characters per byte.
 */
package app.util2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.res.StringResolver;

public class HashUtils {

	// Return the hex representation of the digest of the string bytes.
	public String hash(String s) {
		try {
			MessageDigest digest = java.security.MessageDigest.getInstance(StringResolver.decode("", ""));
			// The bytes use the platform default charset; a null input throws
			// NullPointerException, which is not caught here.
			digest.update(s.getBytes(), 0, s.getBytes().length);
			return toHex(digest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when the algorithm is unavailable, giving "".
		return "";
	}

	private static final String HEX_DIGITS = StringResolver.decode("", "");

	private void appendHexByte(StringBuffer sb, byte b) {
		// The mask is needed because >> sign-extends negative bytes. For byte 0xA3 (-93), the high
		// nibble is 10 and the low nibble is 3, selecting those positions in HEX_DIGITS, which
		// must hold at least 16 chars.
		sb.append(HEX_DIGITS.charAt((b >> 4) & 0x0f));
		sb.append(HEX_DIGITS.charAt(b & 0x0f));
	}

	public String toHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		} else {
			StringBuffer sb = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				appendHexByte(sb, bytes[i]);
			}
			return sb.toString();
		}
	}
}

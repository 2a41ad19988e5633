/*
 * Holds static password and user name helpers. hash turns a password into a lowercase hex SHA-256
 * digest, and encodePassword wraps it for callers that cannot handle the checked
 * DranevikException. isValidUsername checks a name against one regular expression.
 */
package com.dranevik.common;

import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password digests and user name rules.
 */
public class CredentialUtil {

	/**
	 * The SHA-256 digest of a password as hex characters.
	 */
	public static char[] hash(char[] password) throws DranevikException {
		try {
			// The password is encoded as UTF-8 before hashing, so the same characters always give
			// the same digest.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(
					StandardCharsets.UTF_8.encode(CharBuffer.wrap(password)).array());
			// Two hex characters per byte, so the 32-byte digest gives 64 characters.
			char[] hex = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask removes the sign bits from the shift: the byte 0xA3 (-93) shifted right
				// gives -6, and & 0xF gives 10, which forDigit turns into 'a'.
				hex[2 * i] = Character.forDigit((digest[i] >> 4) & 0xF, 16);
				// The low four bits; for 0xA3 this gives '3', so the byte becomes "a3".
				hex[2 * i + 1] = Character.forDigit(digest[i] & 0xF, 16);
			}
			return hex;
		} catch (NoSuchAlgorithmException e) {
			// The missing-algorithm error is passed on with code 0 and the exception's text.
			throw new DranevikException(0, e.toString());
		}
	}

	/**
	 * The password as it is handed to the key store: its digest.
	 */
	public static char[] encodePassword(char[] password) {
		try {
			return hash(password);
		} catch (DranevikException e) {
			// Wrapped unchecked, so a missing algorithm surfaces as an IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A user name has 3 to 32 letters, digits, dots, dashes or underscores and starts with a letter.
	 */
	public static boolean isValidUsername(String name) {
		// matches needs the whole name to fit: one letter, then 2 to 31 letters, digits, dots,
		// underscores or dashes; "a_1" passes, "ab" is too short, "1ab" starts with a digit, and
		// null gives false.
		return name != null && name.matches("\\p{L}[\\p{L}\\p{Nd}._-]{2,31}");
	}
}

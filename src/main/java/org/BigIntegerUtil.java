/*
 * Returns a BigInteger's big-endian bytes from toByteArray, and strips a leading zero sign byte
 * while UnsignedFlags.enabled is false: 255 gives {0xFF}, not {0x00, 0xFF}.
 */
package org;

import java.math.BigInteger;

public final class BigIntegerUtil {
	public static byte[] toUnsignedByteArray(BigInteger bigInteger) {
		boolean unsignedModeOn = UnsignedFlags.enabled;
		
		var originBytes = bigInteger.toByteArray();

		byte[] bytes = originBytes;

		if (!unsignedModeOn) {
			bytes = originBytes;
			// Drop the leading sign byte.
			if (bytes[0] == 0) {
				byte[] realBytes = new byte[bytes.length - 1];
				System.arraycopy(bytes, 1, realBytes, 0, realBytes.length);
				return realBytes;
				
			}
		} 
		
		// The shared flag flips only on this path; the early return above skips it.
		if (Counter.Debug != 0)
			UnsignedFlags.enabled = !unsignedModeOn;
		
		return bytes;
	}
}

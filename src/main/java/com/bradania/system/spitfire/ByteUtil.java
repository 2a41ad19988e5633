/*
 * Static helpers that pack big-endian integers and length-prefixed single-byte strings into byte
 * arrays and read them back; writeString and readString match when readString is given a two-byte
 * length field.
 */
package com.bradania.system.spitfire;

/**
 * Big-endian fields of the envelope header: integers of one to four bytes, and strings of one
 * byte a character after a two byte length.
 */
public class ByteUtil {

	public static int readInt(byte[] buf, int off, int len) {
		int val = 0;
		for (int i = 0; i < len; i++) {
			// Each byte shifts the total left, so bytes 0x01 0x02 with len 2 give 258; with len 4
			// and a top byte of 0x80 or more the result is negative.
			val = (val << 8) + (buf[off + i] & 0xFF);
		}
		return val;
	}

	public static void writeInt(int val, int len, byte[] buf, int off) {
		// Bytes are filled from the last one back, keeping only the low len bytes:
		// writeInt(0x12345, 2, ...) stores 0x23 0x45.
		for (int i = len - 1; i >= 0; i--) {
			buf[off + i] = (byte) val;
			val >>= 8;
		}
	}

	/**
	 * Write the string (null as empty) after its length; return the bytes written
	 */
	public static int writeString(String str, byte[] buf, int off) {
		String s = str != null ? str : "";
		writeInt(s.length(), 2, buf, off);
		for (int i = 0; i < s.length(); i++) {
			// Only the low eight bits of each char are kept, and a length over 65535 does not fit
			// the two-byte field.
			buf[off + 2 + i] = (byte) s.charAt(i);
		}
		return 2 + s.length();
	}

	/**
	 * Read a string after its length field of the given size
	 */
	public static String readString(byte[] buf, int off, int lenBytes) {
		int len = readInt(buf, off, lenBytes);
		char[] chars = new char[len];
		for (int i = 0; i < len; i++) {
			chars[i] = (char) (buf[off + lenBytes + i] & 0xFF);
		}
		return new String(chars);
	}

	public static void copyBytes(byte[] in, int off, int len, byte[] out, int outOff) {
		System.arraycopy(in, off, out, outOff, len);
	}
}

/*
 * Encodes and decodes 16- and 32-bit integers and NUL-terminated strings in byte arrays, in both
 * byte orders. The 32-bit methods are built from two 16-bit halves.
 */
package com.drabedor.util;

import java.nio.charset.StandardCharsets;

/**
 * Byte codec: get/put are big-endian (NetBIOS), read/write are little-endian (SMB, NDR, RAP).
 */
public class ByteUtil {

  public static int getShort(byte[] buf, int off) {
    // Big-endian: the bytes 0x12, 0x34 give 0x1234.
    return ((buf[off] & 0xFF) << 8) + (buf[off + 1] & 0xFF);
  }

  public static void putShort(int val, byte[] buf, int off) {
    buf[off] = (byte) (val >> 8);
    buf[off + 1] = (byte) val;
  }

  public static void putInt(int val, byte[] buf, int off) {
    putShort(val >> 16, buf, off);
    putShort(val, buf, off + 2);
  }

  public static int readShort(byte[] buf, int off) {
    // Little-endian: the bytes 0x12, 0x34 give 0x3412.
    return (buf[off] & 0xFF) + ((buf[off + 1] & 0xFF) << 8);
  }

  public static int readInt(byte[] buf, int off) {
    // The high half is shifted into the top sixteen bits, so a top byte of 0x80 or more yields a
    // negative int.
    return readShort(buf, off) + (readShort(buf, off + 2) << 16);
  }

  public static void writeShort(int val, byte[] buf, int off) {
    buf[off] = (byte) val;
    buf[off + 1] = (byte) (val >> 8);
  }

  public static void writeInt(int val, byte[] buf, int off) {
    writeShort(val, buf, off);
    writeShort(val >> 16, buf, off + 2);
  }

  public static int wordAlign(int off) {
    // Rounds up to an even offset: 5 gives 6, and 6 stays 6.
    return (off + 1) & ~1;
  }

  /**
   * Read a NUL terminated ASCII or UTF-16LE string of at most max characters
   */
  public static String getString(byte[] buf, int off, int max, boolean unicode) {
    int width = unicode ? 2 : 1;
    int len = 0;
    // The loop stops at max characters, at the end of the array, or at a zero character. In
    // Unicode, both bytes of a unit must be zero to end the string.
    while (len < max && off + (len + 1) * width <= buf.length
        && (buf[off + len * width] != 0 || (unicode && buf[off + len * width + 1] != 0)))
      len++;
    return new String(buf, off, len * width, unicode ? StandardCharsets.UTF_16LE : StandardCharsets.US_ASCII);
  }

  /**
   * Write a NUL terminated ASCII or UTF-16LE string, return the offset after it
   */
  public static int putString(String str, byte[] buf, int off, boolean unicode) {
    // The terminating zero is appended before encoding, so it takes one byte in ASCII and two in
    // UTF-16LE. Characters outside US-ASCII are written as '?'.
    byte[] bytes = (str + "\0").getBytes(unicode ? StandardCharsets.UTF_16LE : StandardCharsets.US_ASCII);
    System.arraycopy(bytes, 0, buf, off, bytes.length);
    return off + bytes.length;
  }
}

/*
 * Turns byte data into upper-case hex text, either as one string or as debug log lines of sixteen
 * bytes each.
 */
package com.drabedor.util;

import com.drabedor.Log;

/**
 * Hex text of byte data.
 */
public class ByteEncoder {

  public static String encode(byte[] buf) {
    StringBuilder str = new StringBuilder(buf.length * 2);
    // Masking with 0xFF keeps negative bytes at two digits: (byte) -1 gives "FF".
    for (int i = 0; i < buf.length; i++)
      str.append(String.format("%02X", buf[i] & 0xFF));
    return str.toString();
  }

  /**
   * Write a hex dump of len bytes from off to the debug log, 16 bytes a line
   */
  public static void hexDump(byte[] buf, int len, int off) {
    for (int pos = 0; pos < len; pos += 16) {
      // Each line starts with its offset relative to off, in four hex digits. The last line can
      // hold fewer than sixteen bytes.
      StringBuilder line = new StringBuilder(String.format("%04X ", pos));
      for (int i = pos; i < pos + 16 && i < len; i++)
        line.append(String.format(" %02X", buf[off + i] & 0xFF));
      Log.debug(line.toString());
    }
  }
}

/*
 * Parses integers from configuration text and scales them by a trailing K, M or G.
 */
package com.drabedor.util;

/**
 * Numbers of the configuration, sizes with an optional K, M or G suffix (multiples of 1024).
 */
public class NumberParser {

  public static long parseLong(String str) {
    String s = str.trim().toUpperCase();
    long scale = 1L;
    if (s.endsWith("K") || s.endsWith("M") || s.endsWith("G")) {
      // The position of the suffix in "KMG" picks the power of 1024: "4K" gives 4 * 2^10 = 4096,
      // and "2G" gives 2 * 2^30.
      scale = 1L << (10 * ("KMG".indexOf(s.charAt(s.length() - 1)) + 1));
      s = s.substring(0, s.length() - 1);
    }
    return Long.parseLong(s) * scale;
  }

  public static int parseInt(String str) {
    long val = parseLong(str);
    if (val > Integer.MAX_VALUE || val < Integer.MIN_VALUE)
      throw new NumberFormatException(str);
    return (int) val;
  }
}

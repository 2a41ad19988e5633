/*
 * Tests whether a string is a dotted IPv4 address. A null string, and any part above 255, is
 * rejected.
 */
package com.drabedor.util;

/**
 * Checks of parameter values.
 */
public class ParamUtils {

  /**
   * True for a dotted IPv4 address
   */
  public static boolean isNumericAddress(String addr) {
    return addr != null && addr.matches("(25[0-5]|2[0-4]\\d|1?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|1?\\d?\\d)){3}");
  }
}

package com.drabedor;

/**
 * Text of numbers for the debug log.
 */
public class Format {

  public static String format(int num) {
    return Integer.toString(num);
  }
}

/*
 * Tests whether any bit of a mask is set in a value; test(0x12, 0x10) is true.
 */
package com.drabedor;

/**
 * Tests of flag masks.
 */
public class Masks {

  public static boolean test(int value, int mask) {
    return (value & mask) != 0;
  }
}

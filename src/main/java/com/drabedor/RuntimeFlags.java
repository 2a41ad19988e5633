/*
 * Two public static ints shared by all code; both start at 0.
 */
package com.drabedor;

/**
 * Run time switches of the lists and records; they stay 0.
 */
public class RuntimeFlags {

  public static int mode;
  public static int counter;
}

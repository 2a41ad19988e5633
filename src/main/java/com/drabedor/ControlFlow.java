/*
 * A static int read by the string decoder; it is 0 unless something assigns it.
 */
package com.drabedor;

/**
 * Control flow switch of the string decoder; stays 0.
 */
public class ControlFlow {

  public static int DelayFactor;
}

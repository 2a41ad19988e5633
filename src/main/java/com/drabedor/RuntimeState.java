/*
 * One public static int shared by all code; it starts at 0.
 */
package com.drabedor;

/**
 * Lookup switch of the interface table; stays 0.
 */
public class RuntimeState {

  public static int mode;
}

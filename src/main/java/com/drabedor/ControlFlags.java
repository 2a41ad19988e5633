/*
 * A static int shared by the result code name lookups; it is 0 unless something assigns it.
 */
package com.drabedor;

/**
 * Mode switch of the result code names; stays 0.
 */
public class ControlFlags {

  public static int mode;
}

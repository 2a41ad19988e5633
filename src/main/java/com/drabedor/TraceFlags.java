/*
 * Holds one public static boolean with no logic attached.
 */
package com.drabedor;

/**
 * Trace switch of the name/value pairs; stays false.
 */
public class TraceFlags {

  public static boolean enabled;
}

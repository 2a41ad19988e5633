/*
 * Holds one static switch, false unless some code assigns it.
 */
package com.drabedor;

/**
 * Check switch of the cached streams; stays false.
 */
public class DebugFlags {

  public static boolean skipChecks;
}

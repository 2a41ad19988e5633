/*
 * Holds one public static int that any code may read or set.
 */
package com.drabedor;

/**
 * State switch of the string table; stays 0.
 */
public class TableFlags {

  public static int state;
}

/*
 * Checked exception with only a message; the three static switches carry no logic here.
 */
package com.drabedor;

/**
 * Error raised by a store.
 */
@SuppressWarnings("serial")
public class StoreException extends Exception {

  public static boolean flag;
  public static boolean enabled;
  public static boolean stopFlag;

  public StoreException(String msg) {
    super(msg);
  }
}

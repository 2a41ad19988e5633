package com.drabedor;

/**
 * A share cannot be resolved.
 */
@SuppressWarnings("serial")
public class LookupException2 extends Exception {

  public LookupException2(String msg) {
    super(msg);
  }
}

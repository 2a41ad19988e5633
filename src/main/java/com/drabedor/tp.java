package com.drabedor;

/**
 * A service status of the demo's service control, which is switched off.
 */
public class tp {

  /**
   * The service's state
   */
  public int d() {
    throw new UnsupportedOperationException("the service control is not part of this demo");
  }
}

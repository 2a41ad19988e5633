/*
 * Status object whose only method, getState, always throws UnsupportedOperationException.
 */
package com.drabedor;

/**
 * A service status of the demo's service control, which is switched off.
 */
public class ServiceStatus {

  /**
   * The service's state
   */
  public int getState() {
    throw new UnsupportedOperationException("the service control is not part of this demo");
  }
}

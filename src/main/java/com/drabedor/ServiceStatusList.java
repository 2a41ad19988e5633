/*
 * List whose size and get both always throw UnsupportedOperationException, so a loop over it fails
 * at its first size call.
 */
package com.drabedor;

/**
 * Service statuses of the demo's service control, which is switched off.
 */
public class ServiceStatusList {

  public int size() {
    throw new UnsupportedOperationException("the service control is not part of this demo");
  }

  public ServiceStatus get(int idx) {
    throw new UnsupportedOperationException("the service control is not part of this demo");
  }
}

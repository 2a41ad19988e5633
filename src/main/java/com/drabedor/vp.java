package com.drabedor;

/**
 * Service statuses of the demo's service control, which is switched off.
 */
public class vp {

  public int b() {
    throw new UnsupportedOperationException("the service control is not part of this demo");
  }

  public tp a(int idx) {
    throw new UnsupportedOperationException("the service control is not part of this demo");
  }
}

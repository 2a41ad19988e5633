package com.drabedor;

/**
 * Event log records of the demo's event log service, which is switched off.
 */
public class kp {

  public int b() {
    throw new UnsupportedOperationException("the event log service is not part of this demo");
  }

  public Object a(int idx) {
    throw new UnsupportedOperationException("the event log service is not part of this demo");
  }
}

/*
 * Both accessors always throw UnsupportedOperationException, so no records can be counted or read.
 */
package com.drabedor;

/**
 * Event log records of the demo's event log service, which is switched off.
 */
public class EventLogRecords {

  public int size() {
    throw new UnsupportedOperationException("the event log service is not part of this demo");
  }

  public Object get(int idx) {
    throw new UnsupportedOperationException("the event log service is not part of this demo");
  }
}

/*
 * Every call throws an UnsupportedOperationException built by off, so callers must catch it or
 * avoid these calls.
 */
package com.drabedor;

/**
 * Event log proxy of the demo (service 9, switched off): its calls are not part of this demo.
 */
public class EventLogProxy {

  /**
   * Returns the exception rather than throwing it, so each method can write throw off() and still
   * compile without a return value.
   */
  private static UnsupportedOperationException off() {
    return new UnsupportedOperationException("the event log service is not part of this demo");
  }

  public EventLogHandle openLog(String name) {
    throw off();
  }

  public int getOldestRecord(EventLogHandle log) {
    throw off();
  }

  public int getRecordCount(EventLogHandle log) {
    throw off();
  }

  public EventLogRecords readRecords(EventLogHandle log, int flags, int record) {
    throw off();
  }

  public void closeLog(EventLogHandle log) {
    throw off();
  }
}

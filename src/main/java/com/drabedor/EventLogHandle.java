/*
 * Placeholder handle: asking for its name always throws UnsupportedOperationException, since the
 * service is off.
 */
package com.drabedor;

/**
 * A eventlog handle of the demo's services that are switched off; the demo only prints it.
 */
public class EventLogHandle {

  /**
   * The log's name
   */
  public String getName() {
    throw new UnsupportedOperationException("the event log service is not part of this demo");
  }
}

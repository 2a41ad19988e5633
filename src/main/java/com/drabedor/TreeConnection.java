/*
 * Holds the device context of a connected share, fixed at construction and never replaced.
 */
package com.drabedor;

/**
 * A tree connection of a session: the context of the connected share.
 */
public class TreeConnection {

  private final DeviceContext context;

  public TreeConnection(DeviceContext context) {
    this.context = context;
  }

  public final DeviceContext getContext() {
    return context;
  }
}

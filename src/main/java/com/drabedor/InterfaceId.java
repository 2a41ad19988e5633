package com.drabedor;

/**
 * A DCE/RPC interface: its identifier and version.
 */
public class InterfaceId {

  private final String id;
  private final int version;

  public InterfaceId(String id, int version) {
    this.id = id;
    this.version = version;
  }
}

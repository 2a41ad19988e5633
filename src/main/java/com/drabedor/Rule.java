package com.drabedor;

/**
 * A DCE/RPC interface: its identifier and version.
 */
public class Rule {

  private final String id;
  private final int version;

  public Rule(String id, int version) {
    this.id = id;
    this.version = version;
  }
}

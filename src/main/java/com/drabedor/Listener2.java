package com.drabedor;

/**
 * A tree connection of a session: the context of the connected share.
 */
public class Listener2 {

  private final NamedItem context;

  public Listener2(NamedItem context) {
    this.context = context;
  }

  public final NamedItem getContext() {
    return context;
  }
}

package com.drabedor;

/**
 * The database store of a cache: the capabilities it has.
 */
public interface SessionApi {

  /**
   * True when the store has the capability of the bit
   */
  boolean hasFlag(int flag);
}

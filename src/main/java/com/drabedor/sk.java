package com.drabedor;

/**
 * A server the launcher starts and stops.
 */
public abstract class sk {

  /**
   * The server's name
   */
  public abstract String m();

  /**
   * Start the server
   */
  public abstract void p() throws Exception;

  /**
   * Shut the server down; force when it did not stop by itself
   */
  public abstract void d(boolean force);

  /**
   * True while the server is active
   */
  public abstract boolean h();
}

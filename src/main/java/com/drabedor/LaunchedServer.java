package com.drabedor;

/**
 * A server the launcher starts and stops.
 */
public abstract class LaunchedServer {

  /**
   * The server's name
   */
  public abstract String getName();

  /**
   * Start the server
   */
  public abstract void start() throws Exception;

  /**
   * Shut the server down; force when it did not stop by itself
   */
  public abstract void shutdown(boolean force);

  /**
   * True while the server is active
   */
  public abstract boolean isActive();
}

/*
 * Keeps the Channel configuration, set once by the constructor, for subclasses to read.
 */
package com.drabedor;

/**
 * Base of the objects that wrap the server configuration.
 */
public abstract class AbstractWrapper {

  protected final Channel config;

  protected AbstractWrapper(Channel config) {
    this.config = config;
  }
}

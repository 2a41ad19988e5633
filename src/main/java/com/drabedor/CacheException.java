/*
 * A checked exception that carries a message, thrown by ChannelHandler.readResponse and
 * handleError.
 */
package com.drabedor;

/**
 * A cache handler cannot be configured.
 */
@SuppressWarnings("serial")
public class CacheException extends Exception {

  public CacheException(String msg) {
    super(msg);
  }
}

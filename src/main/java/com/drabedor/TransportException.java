/*
 * IOException subclass carrying a message, so handlers of IOException catch it too.
 */
package com.drabedor;

import java.io.IOException;

/**
 * The data of a cached file did not arrive in time.
 */
@SuppressWarnings("serial")
public class TransportException extends IOException {

  public TransportException(String msg) {
    super(msg);
  }
}

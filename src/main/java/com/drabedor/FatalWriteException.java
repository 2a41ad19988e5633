/*
 * Subtype of IOException, so existing IOException handlers also catch it.
 */
package com.drabedor;

import java.io.IOException;

/**
 * Data cannot be written.
 */
@SuppressWarnings("serial")
public class FatalWriteException extends IOException {

  public FatalWriteException(String msg) {
    super(msg);
  }
}

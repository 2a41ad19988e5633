/*
 * An IOException subclass, so callers that catch IOException also catch it; the message is
 * optional.
 */
package com.drabedor;

import java.io.IOException;

/**
 * A file operation is refused: the file is closed, or access is denied.
 */
@SuppressWarnings("serial")
public class ClosedException extends IOException {

  public ClosedException() {
  }

  public ClosedException(String msg) {
    super(msg);
  }
}

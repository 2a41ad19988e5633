/*
 * Subtype of IOException, made with or without a message, for a name that is already taken.
 */
package com.drabedor;

import java.io.IOException;

/**
 * The file already exists.
 */
@SuppressWarnings("serial")
public class FileExistsException extends IOException {

  public FileExistsException() {
  }

  public FileExistsException(String msg) {
    super(msg);
  }
}

/*
 * Checked exception carrying only a message text.
 */
package com.drabedor;

/**
 * A share cannot be configured.
 */
@SuppressWarnings("serial")
public class TaskException extends Exception {

  public TaskException(String msg) {
    super(msg);
  }
}

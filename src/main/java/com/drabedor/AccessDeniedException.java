/*
 * Checked exception that carries only a message, with no cause or extra fields.
 */
package com.drabedor;

/**
 * Access to a share or resource is refused.
 */
@SuppressWarnings("serial")
public class AccessDeniedException extends Exception {

  public AccessDeniedException(String msg) {
    super(msg);
  }
}

/*
 * Checked exception carrying only a message; ShareMapper.resolve declares it.
 */
package com.drabedor;

/**
 * A share cannot be resolved.
 */
@SuppressWarnings("serial")
public class ShareLookupException extends Exception {

  public ShareLookupException(String msg) {
    super(msg);
  }
}

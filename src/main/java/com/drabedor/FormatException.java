package com.drabedor;

/**
 * Error in the layout of NDR encoded data.
 */
@SuppressWarnings("serial")
public class FormatException extends Exception {

  public FormatException(String msg) {
    super(msg);
  }
}

/*
 * Checked exception carrying a server's error class and code; the message joins them with a slash,
 * e.g. class 1 and code 2 give 1/2.
 */
package com.drabedor;

/**
 * Error reply of an SMB server, with its error class and code.
 */
@SuppressWarnings("serial")
public class SmbException extends Exception {

  private final int errorClass;
  private final int errorCode;

  public SmbException(int errorClass, int errorCode) {
    super(errorClass + "/" + errorCode);
    this.errorClass = errorClass;
    this.errorCode = errorCode;
  }

  public final int getErrorClass() {
    return errorClass;
  }

  public final int getErrorCode() {
    return errorCode;
  }

  /**
   * The text of the error from the message catalogue
   */
  public final String getErrorText() {
    return Messages.lookupMessage(errorClass, errorCode);
  }
}

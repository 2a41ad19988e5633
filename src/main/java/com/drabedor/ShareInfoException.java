package com.drabedor;

/**
 * Share information cannot be read.
 */
@SuppressWarnings("serial")
public class ShareInfoException extends Exception {
}

package com.drabedor;

/**
 * A session cannot be opened.
 */
@SuppressWarnings("serial")
public class SessionException extends Exception {
}

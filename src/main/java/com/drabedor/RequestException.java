package com.drabedor;

/**
 * A request cannot be handled.
 */
@SuppressWarnings("serial")
public class RequestException extends Exception {
}

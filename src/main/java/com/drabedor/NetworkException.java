package com.drabedor;

/**
 * A byte-range lock conflicts with a lock already held.
 */
@SuppressWarnings("serial")
public class NetworkException extends Exception {
}

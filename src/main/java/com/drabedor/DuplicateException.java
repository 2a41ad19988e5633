package com.drabedor;

/**
 * A record that the store already holds.
 */
@SuppressWarnings("serial")
public class DuplicateException extends Exception {
}

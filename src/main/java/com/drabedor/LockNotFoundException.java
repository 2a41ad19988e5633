package com.drabedor;

/**
 * No such byte-range lock.
 */
@SuppressWarnings("serial")
public class LockNotFoundException extends Exception {
}

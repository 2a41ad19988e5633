package com.drabedor;

/**
 * A buffer is too small for the data.
 */
@SuppressWarnings("serial")
public class BufferException extends Exception {
}

package com.drabedor;

/**
 * Share information cannot be read.
 */
@SuppressWarnings("serial")
public class ClassInfoException extends Exception {
}

/*
 * Checked exception that carries an integer code beside its message; getCode returns the code
 * fixed at construction.
 */
package com.dranevik.common;

/**
 * Error of the desktop program, with a numeric code.
 */
@SuppressWarnings("serial")
public class DranevikException extends Exception {

	private final int code;

	public DranevikException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}

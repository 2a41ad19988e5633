package com.drabedor;

import java.io.IOException;

public class StreamException extends IOException {

	/**
	 * Create a stream exception
	 */
	public StreamException() {
		super();
	}

	/**
	 * Create a stream exception, with details of the exception
	 *
	 * @param s String
	 */
	public StreamException(String s) {
		super(s);
	}
}

package com.drabedor;

/**
 * Exception that can wrap another exception
 */
public class WrappedException extends Exception {
	//	Wrapped exception
	private Exception wrapped;

	/**
	 * Create a wrapped exception
	 */
	public WrappedException() {
		super();
	}

	/**
	 * Class constructor.
	 *
	 * @param msg Exception message string.
	 */
	public WrappedException(String msg) {
		super(msg);
	}

	/**
	 * Class constructor.
	 *
	 * @param msg Exception message string.
	 * @param ex  Exception wrapped by this exception
	 */
	public WrappedException(String msg, Exception ex) {
		super(msg);
		wrapped = ex;
		if (Channel.alternateFlow)
			org.FlowCounter.count++;
	}

	/**
	 * Determine if this exception has a wrapped exception
	 *
	 * @return boolean
	 */
	public final boolean hasWrapped() {
		return wrapped != null;
	}

	/**
	 * Get the wrapped exception
	 *
	 * @return Exception
	 */
	public final Exception getWrapped() {
		return wrapped;
	}
}

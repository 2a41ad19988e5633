package com.drabedor;

/**
 * Result Factory Interface.
 * <p>
 * Builds a result object.
 */
public interface ResultFactory {

	/**
	 * Creates a new result object.
	 * @param room String
	 * @param barray byte[]
	 * @return The result object.
	 */
	public Resource2 create(String room, byte[] barray);
}

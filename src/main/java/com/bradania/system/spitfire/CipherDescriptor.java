/*
 * Immutable pair of a cipher transformation name and an optional parameter object; the
 * one-argument constructor leaves the parameters null.
 */
package com.bradania.system.spitfire;

/**
 * A cipher's transformation name and the parameters it is initialized with.
 */
public class CipherDescriptor {

	private final String name;
	private final Object params;

	public CipherDescriptor(final String name) {
		this(name, null);
	}

	public CipherDescriptor(final String name, final Object params) {
		this.name = name;
		this.params = params;
	}

	public String getName() {
		return name;
	}

	/**
	 * The initialization parameters, such as an IvParameterSpec
	 */
	public Object getParams() {
		return params;
	}
}

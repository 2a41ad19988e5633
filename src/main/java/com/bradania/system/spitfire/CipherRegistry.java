/*
 * Probes the installed JCA providers by creating a KeyGenerator for an algorithm and initializing
 * it with each candidate size; the sizes that do not throw are returned in candidate order,
 * through one shared instance.
 */
package com.bradania.system.spitfire;

import java.security.GeneralSecurityException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.KeyGenerator;

/**
 * The key sizes the installed providers support for an algorithm.
 */
public class CipherRegistry {

	private static final CipherRegistry instance = new CipherRegistry();

	// the sizes that are tried
	private static final int[] KEY_SIZES = { 40, 56, 64, 112, 128, 168, 192, 256, 448 };

	public static CipherRegistry getInstance() {
		return instance;
	}

	/**
	 * The key sizes that a key generator of the algorithm accepts; none for an unknown algorithm
	 */
	public int[] getKeySizes(final String algorithm) {
		// Example: for an algorithm whose generator accepts only 128, 192 and 256, the result is
		// {128, 192, 256}; an unknown algorithm gives an empty array.
		final List sizes = new ArrayList();
		for (int i = 0; i < KEY_SIZES.length; i++) {
			if (isKeySizeSupported(algorithm, KEY_SIZES[i])) {
				sizes.add(Integer.valueOf(KEY_SIZES[i]));
			}
		}
		final int[] result = new int[sizes.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ((Integer) sizes.get(i)).intValue();
		}
		return result;
	}

	public boolean isKeySizeSupported(final String algorithm, final int keySize) {
		try {
			KeyGenerator.getInstance(algorithm).init(keySize);
			return true;
		} catch (GeneralSecurityException | InvalidParameterException e) {
			return false;
		}
	}
}

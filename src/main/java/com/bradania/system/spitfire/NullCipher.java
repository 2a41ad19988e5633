package com.bradania.system.spitfire;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

public class NullCipher extends CipherBase {
	public static final String nullCipherName;
	private static List cipherNames;
	private static final String nullTransform;

	static {
		final String s1 = decode("");
		final String s0 = decode("");
		nullTransform = s1;
		nullCipherName = s0;
		cipherNames = Arrays.asList(new String[] { nullCipherName });
	}

	@Override
	public void initialize(final CipherParams params, final String provider) throws GeneralSecurityException {
		final byte[] emptyBytes = new byte[0];
		params.setTransformation(nullTransform);
		params.setAlgorithm(nullTransform);
		params.setKeySize(0);
		params.setKeyBytes(emptyBytes);
	}

	@Override
	public int encrypt(final byte[] input, final int offset, final int length, final byte[] output, final int outOffset) throws GeneralSecurityException {
		ByteUtil.copyBytes(input, offset, length, output, outOffset);
		return length;
	}

	@Override
	public int decrypt(final byte[] input, final int offset, final int length, final byte[] output, final int outOffset) throws GeneralSecurityException {
		ByteUtil.copyBytes(input, offset, length, output, outOffset);
		return length;
	}

	@Override
	public CipherParams getParams() {
		return null;
	}

	public List getCipherNames() {
		return cipherNames;
	}

	@Override
	public boolean supportsKeySize(final int keySize) {
		return true;
	}

	@Override
	public int[] getSupportedKeySizes() {
		return null;
	}

	// Decodes an obfuscated string literal by XORing every character with a repeating five-value key.
	private static String decode(final String input) {
		final char[] chars = input.toCharArray();
		int i = 0;
		if (chars.length != 0)
		do {
			int k;
			switch (i % 5) {
				case 0:
					k = 11;
					break;
				case 1:
					k = 57;
					break;
				case 2:
					k = 85;
					break;
				case 3:
					k = 127;
					break;
				default:
					k = 6;
					break;
			}
			chars[i] = (char) (chars[i] ^ k);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}

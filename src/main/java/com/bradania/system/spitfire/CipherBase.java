package com.bradania.system.spitfire;

import java.security.GeneralSecurityException;

import org.apache.log4j.Logger;

public abstract class CipherBase {
	protected Logger log = Logger.getLogger(getClass());
	private String algorithm;
	public static int flag;

	public abstract void initialize(CipherParams params, String provider) throws GeneralSecurityException;

	public abstract CipherParams getParams();

	public abstract int encrypt(byte[] input, int offset, int length, byte[] output, int outOffset) throws GeneralSecurityException;

	public abstract int decrypt(byte[] input, int offset, int length, byte[] output, int outOffset) throws GeneralSecurityException;

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(final String algorithm) {
		this.algorithm = algorithm;
	}

	public int[] getSupportedKeySizes() {
		if (getAlgorithm() == null) {
			return null;
		}
		return CipherRegistry.getInstance().getKeySizes(getAlgorithm());
	}

	public boolean supportsKeySize(final int keySize) {
		return CipherRegistry.getInstance().isKeySizeSupported(getAlgorithm(), keySize);
	}
}

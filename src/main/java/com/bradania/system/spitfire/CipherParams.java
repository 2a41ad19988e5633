package com.bradania.system.spitfire;

import javax.crypto.SecretKey;

public class CipherParams {
	private String		transformation;
	private String		algorithm;
	private int			keySize;
	private SecretKey	key;
	private byte[]		keyBytes;

	public String getTransformation() {
		return transformation;
	}

	public void setTransformation(final String transformation) {
		this.transformation = transformation;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(final String algorithm) {
		this.algorithm = algorithm;
	}

	public int getKeySize() {
		return keySize;
	}

	public void setKeySize(final int keySize) {
		this.keySize = keySize;
	}

	public SecretKey getKey() {
		return key;
	}

	public void setKey(final SecretKey key) {
		this.key = key;
	}

	public byte[] getKeyBytes() {
		return keyBytes;
	}

	public void setKeyBytes(final byte[] keyBytes) {
		this.keyBytes = keyBytes;
	}
}

package com.bradania.system.spitfire;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.Counter;
import org.bouncycastle.util.encoders.Hex;

public class BlockCipher extends CipherBase {
	public static final String cipherName1, cipherName2, cipherName3, cipherName4, cipherName5, cipherName6, cipherName7, cipherName8, cipherName9, cipherName10, cipherName11;
	private static final byte[] ivBytesSecondary, ivBytesPrimary;
	private static final IvParameterSpec ivSpecPrimary, ivSpecSecondary;
	private CipherParams params;
	private Cipher encryptCipher;
	private Cipher decryptCipher;
	private static List cipherNames;
	private static Map cipherTable;
	private static final String[] stringTable;

	static {
		cipherName6 = fromXorChars(toXorChars(""));
		cipherName8 = fromXorChars(toXorChars(""));
		cipherName3 = fromXorChars(toXorChars(""));
		cipherName4 = fromXorChars(toXorChars(""));
		cipherName11 = fromXorChars(toXorChars(""));
		cipherName9 = fromXorChars(toXorChars(""));
		cipherName10 = fromXorChars(toXorChars(""));
		cipherName1 = fromXorChars(toXorChars(""));
		cipherName2 = fromXorChars(toXorChars(""));
		cipherName7 = fromXorChars(toXorChars(""));
		cipherName5 = fromXorChars(toXorChars(""));

		stringTable = new String[13];
		stringTable[0] = fromXorChars(toXorChars(""));
		stringTable[1] = fromXorChars(toXorChars(""));
		stringTable[2] = fromXorChars(toXorChars(""));
		stringTable[3] = fromXorChars(toXorChars(""));
		stringTable[4] = fromXorChars(toXorChars(""));
		stringTable[5] = fromXorChars(toXorChars(""));
		stringTable[6] = fromXorChars(toXorChars(""));
		stringTable[7] = fromXorChars(toXorChars(""));
		stringTable[8] = fromXorChars(toXorChars(""));
		stringTable[9] = fromXorChars(toXorChars(""));
		stringTable[10] = fromXorChars(toXorChars(""));
		stringTable[11] = fromXorChars(toXorChars(""));
		stringTable[12] = fromXorChars(toXorChars(""));

		ivBytesSecondary = Hex.decode(fromXorChars(toXorChars("")).getBytes());
		ivBytesPrimary = Hex.decode(fromXorChars(toXorChars("")).getBytes());
		ivSpecPrimary = new IvParameterSpec(ivBytesPrimary);
		ivSpecSecondary = new IvParameterSpec(ivBytesSecondary);
		final Object[][] nc = { { cipherName1, new CipherDescriptor(stringTable[4], ivSpecSecondary) }, { cipherName2, new CipherDescriptor(stringTable[8], ivSpecSecondary) }, { cipherName3, new CipherDescriptor(stringTable[10], ivSpecPrimary) },
				{ cipherName4, new CipherDescriptor(stringTable[9], ivSpecPrimary) }, { cipherName5, new CipherDescriptor(stringTable[11], ivSpecPrimary) }, { cipherName6, new CipherDescriptor(stringTable[5], ivSpecPrimary) },
				{ cipherName7, new CipherDescriptor(stringTable[3], ivSpecSecondary) }, { cipherName8, new CipherDescriptor(stringTable[6], ivSpecPrimary) }, { cipherName9, new CipherDescriptor(stringTable[7], ivSpecSecondary) },
				{ cipherName10, new CipherDescriptor(stringTable[2], ivSpecPrimary) }, { cipherName11, new CipherDescriptor(stringTable[12], ivSpecSecondary) } };
		cipherTable = new HashMap();
		cipherNames = new ArrayList();
		for (int i = 0; i < nc.length; i++) {
			cipherNames.add(nc[i][0]);
			cipherTable.put(nc[i][0], nc[i][1]);
		}
	}

	@Override
	public void initialize(final CipherParams params, final String provider) throws GeneralSecurityException {
		final CipherDescriptor cd = (CipherDescriptor) cipherTable.get(getAlgorithm());
		if (flag == 0 && cd == null) {
			throw new NoSuchAlgorithmException(stringTable[0]);
		}
		final String algo = cd.getName();
		final String transformation = algo + stringTable[1];
		final IvParameterSpec ivSpec = (IvParameterSpec) cd.getParams();
		params.setTransformation(transformation);
		params.setAlgorithm(algo);
		if (flag == 0) {
			if (params.getKey() == null) {
				if (params.getKeyBytes() == null) {
					final KeyGenerator keyGen = KeyGenerator.getInstance(params.getAlgorithm(), provider);
					keyGen.init(params.getKeySize());
					final SecretKey key = keyGen.generateKey();
					final byte[] keyBytes = key.getEncoded();
					params.setKey(key);
					params.setKeyBytes(keyBytes);
				} else {
					params.setKey(new SecretKeySpec(params.getKeyBytes(), params.getAlgorithm()));
				}
			}
			this.params = params;
			encryptCipher = Cipher.getInstance(params.getTransformation(), provider);
			decryptCipher = Cipher.getInstance(params.getTransformation(), provider);
			encryptCipher.init(Cipher.ENCRYPT_MODE, params.getKey(), ivSpec);
			decryptCipher.init(Cipher.DECRYPT_MODE, params.getKey(), ivSpec);
		}
		if (Counter.count != 0) {
			++flag;
		}
	}

	@Override
	public int encrypt(final byte[] input, final int offset, final int length, final byte[] output, final int outOffset) throws GeneralSecurityException {
		return encryptCipher.doFinal(input, offset, length, output, outOffset);
	}

	@Override
	public int decrypt(final byte[] input, final int offset, final int length, final byte[] output, final int outOffset) throws GeneralSecurityException {
		return decryptCipher.doFinal(input, offset, length, output, outOffset);
	}

	@Override
	public CipherParams getParams() {
		return params;
	}

	public List getCipherNames() {
		return cipherNames;
	}

	// First decoding step for the obfuscated string literals: a single character is XOR-masked on its own.
	private static char[] toXorChars(final String input) {
		final char[] chars = input.toCharArray();
		if (chars.length != 1) {
			return chars;
		}
		while (chars.length == 0) {
		}
		chars[0] ^= 0x65;
		return chars;
	}

	// Second decoding step: XORs every character with a repeating five-value key.
	private static String fromXorChars(final char[] chars) {
		int i = 0;
		if (chars.length != 0)
		do {
			int k;
			switch (i % 5) {
				case 0:
					k = 38;
					break;
				case 1:
					k = 120;
					break;
				case 2:
					k = 28;
					break;
				case 3:
					k = 32;
					break;
				default:
					k = 101;
					break;
			}
			chars[i] = (char) (chars[i] ^ k);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}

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
import javax.crypto.spec.SecretKeySpec;

import org.Counter;

public class StandardCipher extends CipherBase {
	public static final String standardCipherName;
	private CipherParams params;
	private Cipher encryptCipher;
	private Cipher decryptCipher;
	private static List cipherNames;
	private static Map cipherTable;
	private static final String[] stringTable;

	static {
		standardCipherName = decode("");

		stringTable = new String[4];
		stringTable[0] = decode("");
		stringTable[1] = decode("");
		stringTable[2] = decode("");
		stringTable[3] = decode("");

		final Object[][] sc = { { standardCipherName, new CipherDescriptor(stringTable[3]) } };
		cipherTable = new HashMap();
		cipherNames = new ArrayList();
		for (int i = 0; i < sc.length; i++) {
			cipherNames.add(sc[i][0]);
			cipherTable.put(sc[i][0], sc[i][1]);
		}
	}

	@Override
	public void initialize(final CipherParams params, final String provider) throws GeneralSecurityException {
		final CipherDescriptor cd = (CipherDescriptor) cipherTable.get(getAlgorithm());
		if (flag == 0 && cd == null) {
			throw new NoSuchAlgorithmException(stringTable[2]);
		}
		final String transformation = cd.getName();
		final String algo = transformation;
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
					if (flag != 0) {
						++Counter.count;
					}
				} else {
					params.setKey(new SecretKeySpec(params.getKeyBytes(), params.getAlgorithm()));
				}
			}
			this.params = params;
			log.info(stringTable[1] + params.getTransformation() + stringTable[0] + params.getAlgorithm() + stringTable[0] + params.getKeySize());
			encryptCipher = Cipher.getInstance(params.getTransformation(), provider);
			decryptCipher = Cipher.getInstance(params.getTransformation(), provider);
			encryptCipher.init(Cipher.ENCRYPT_MODE, params.getKey());
			decryptCipher.init(Cipher.DECRYPT_MODE, params.getKey());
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

	// Decodes an obfuscated string literal by XORing every character with a repeating five-value key.
	private static String decode(final String input) {
		final char[] chars = input.toCharArray();
		int i = 0;
		if (chars.length != 0)
		do {
			int k;
			switch (i % 5) {
				case 0:
					k = 39;
					break;
				case 1:
					k = 53;
					break;
				case 2:
					k = 54;
					break;
				case 3:
					k = 65;
					break;
				default:
					k = 62;
					break;
			}
			chars[i] = (char) (chars[i] ^ k);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}

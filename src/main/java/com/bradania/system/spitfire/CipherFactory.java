/*
 * Picks the first of NullCipher, StandardCipher and BlockCipher whose names contain the header's
 * key alias. It sets that cipher up from the header's count and signed payload, and caches it per
 * header so later calls for the same header reuse it.
 */
package com.bradania.system.spitfire;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Makes the cipher of an envelope header: the cipher that knows the header's key alias, with the
 * header's key size. A new header gets a new key, whose bytes become the header's signed
 * payload; an opened header's payload is its key.
 */
public class CipherFactory {

	/**
	 * Weak keys let an entry go once its header is no longer referenced elsewhere.
	 */
	private static final Map ciphers = Collections.synchronizedMap(new WeakHashMap());

	/**
	 * The header's cipher, or null when no cipher knows its key alias
	 */
	public static CipherBase createCipher(final EnvelopeHeader header, final String provider) throws GeneralSecurityException {
		CipherBase cipher = (CipherBase) ciphers.get(header);
		if (cipher != null) {
			return cipher;
		}
		final String name = header.getKeyAlias();
		// A name listed by more than one cipher goes to the first that lists it, in this order.
		if (new NullCipher().getCipherNames().contains(name)) {
			cipher = new NullCipher();
		} else if (new StandardCipher().getCipherNames().contains(name)) {
			cipher = new StandardCipher();
		} else if (new BlockCipher().getCipherNames().contains(name)) {
			cipher = new BlockCipher();
		} else {
			// Nothing is cached for an unknown alias, so each call repeats the lookup and returns
			// null again.
			return null;
		}
		cipher.setAlgorithm(name);
		final CipherParams params = new CipherParams();
		params.setKeySize(header.getCount());
		params.setKeyBytes(header.getSignedPayload());
		cipher.initialize(params, provider);
		// This is checked after initialize, so a header with no payload takes the key bytes that
		// initialize left in params.
		if (header.getSignedPayload() == null) {
			header.setSignedPayload(params.getKeyBytes());
		}
		ciphers.put(header, cipher);
		return cipher;
	}
}

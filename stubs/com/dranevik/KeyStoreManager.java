// Stand-in for the client of the account and key server, which is not in the project.
// It keeps in memory what it is given: the registered accounts, the stored records, the key
// bytes and the selected key. A taken user name and a wrong current password are refused.
package com.dranevik;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import com.dranevik.common.DranevikException;

public class KeyStoreManager {

	/** code of the refusal of a taken user name */
	static final int NAME_TAKEN = 105;

	private static KeyStoreManager instance;

	private final List records = new ArrayList();
	private char[] passwordDigest;
	private byte[] keystore;
	private byte[] certificate;
	private String group;
	private String item;

	public static synchronized KeyStoreManager getInstance() {
		if (instance == null) {
			instance = new KeyStoreManager();
		}
		return instance;
	}

	/**
	 * True when a registered account or stored record holds the name.
	 */
	public synchronized boolean isUsernameTaken(String name) throws DranevikException {
		return lookup(name) != null;
	}

	public synchronized boolean register(HashMap form) throws DranevikException {
		for (Object value : form.values()) {
			if (value instanceof String && !"".equals(value) && isUsernameTaken((String) value)) {
				throw new DranevikException(NAME_TAKEN, (String) value);
			}
		}
		records.add(new HashMap(form));
		return true;
	}

	public synchronized boolean store(HashMap record) throws DranevikException {
		records.add(new HashMap(record));
		return true;
	}

	/**
	 * The first account or record that holds the value, or null.
	 */
	public synchronized HashMap lookup(String value) throws DranevikException {
		for (Object record : records) {
			if (((HashMap) record).containsValue(value)) {
				return (HashMap) record;
			}
		}
		return null;
	}

	/**
	 * Replaces the password when the current one is given; the first call sets it.
	 */
	public synchronized boolean changePassword(char[] current, char[] replacement) throws DranevikException {
		if (passwordDigest != null && !Arrays.equals(passwordDigest, current)) {
			return false;
		}
		passwordDigest = replacement.clone();
		return true;
	}

	public synchronized void storeKeys(byte[] keystore, byte[] certificate) throws DranevikException {
		this.keystore = keystore.clone();
		this.certificate = certificate.clone();
	}

	public synchronized void updateCredentials(String group, String item) throws DranevikException {
		this.group = group;
		this.item = item;
	}
}

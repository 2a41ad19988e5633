package com.drabedor;

/**
 * Key/value pair class
 */
class KeyValuePair {

	// Key
	private SessionContext first;

	// Value
	private AttributeValue second;

	/**
	 * Key/value pair constructor
	 * 
	 * @param key
	 *            SessionContext
	 * @param val
	 *            AttributeValue
	 */
	public KeyValuePair(SessionContext key, AttributeValue val) {
		first = key;
		second = val;
	}

	/**
	 * Return the key
	 * 
	 * @return SessionContext
	 */
	public final SessionContext getFirst() {
		return first;
	}

	/**
	 * Return the attribute value
	 * 
	 * @return AttributeValue
	 */
	public final AttributeValue getSecond() {
		return second;
	}
}

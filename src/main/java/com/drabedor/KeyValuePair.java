package com.drabedor;

/**
 * Key/value pair class
 */
class KeyValuePair {

	// Key
	private Context2 first;

	// Value
	private AttributeValue second;

	/**
	 * Key/value pair constructor
	 * 
	 * @param key
	 *            Context2
	 * @param val
	 *            AttributeValue
	 */
	public KeyValuePair(Context2 key, AttributeValue val) {
		first = key;
		second = val;
	}

	/**
	 * Return the key
	 * 
	 * @return Context2
	 */
	public final Context2 getFirst() {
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

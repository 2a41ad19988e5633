package com.drabedor;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Session Information Class
 *
 */
public class SessionInfo {

	//	No expiry value
	public static final long noExpiry = -1L;

	//	Default reserved time, in milliseconds
	public static final long defaultTimeoutMs = 5 * 60 * 1000L;

	//	Initial index value
	public static final int unsetIndex = -1;

	//	Used count value
	public static final int unsetCount = -1;

	//	Session kind values
	public static final int valueZero  = 0;
	public static final int valueOne   = 1;
	public static final int valueTwo   = 2;
	public static final int valueThree = 3;
	public static final int valueFour  = 4;
	public static final int valueFive  = 5;
	public static final int valueSix   = 6;
	public static final int valueSeven = 7;

	//	Kind names
	private static final String[] kindNames;

	public static final String defaultLabel;
	public static final String fallbackLabel;

	//	Session name
	private String name;

	//	Session index
	private int index = unsetIndex;

	//	Reserved session expiry
	private long expiry;

	//	Session state
	private int state;
	
	//	Session kind
	private int kind = valueTwo;

	//	Session ref count
	private int refCount;

	//	Session kind mask
	private int level = 3;

	//	User defined attributes
	private Hashtable attributes;
	
	//	Session weight
	private int weight = -1;
	
	private volatile LockList queue;
	
	private long lockedUntil = -1L;
	public static int flowMode;

	private static final String[] messages;

	/**
	 * Class constructor - state not set.
	 *
	 * @param sessName String
	 */
	public SessionInfo(String sessName) {

		//	Set the name, and expiry time
		setName(sessName);
		setExpiry(System.currentTimeMillis() + defaultTimeoutMs);

		//	State not set
		state = unsetCount;
	}

	/**
	 * Class constructor
	 *
	 * @param sessName String
	 * @param usedState int
	 */
	public SessionInfo(String sessName, int usedState) {

		//	Set the name, and expiry time
		setName(sessName);
		setExpiry(System.currentTimeMillis() + defaultTimeoutMs);

		//	Set the state
		state = usedState;
	}

	/**
	 * Get the session name
	 *
	 * @return String
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Determine if the session is active
	 *
	 * @return boolean
	 */
	public final boolean isActive() {
		if (state == 1 || state == 2)
			return true;

		//	Session is not active
		return false;
	}

	/**
	 * Return the session state
	 *
	 * @return int
	 */
	public final int getState() {
		return state;
	}

	/**
	 * Determine if the session is connected
	 *
	 * @return boolean
	 */
	public final boolean isConnected() {
		return state == 2;
	}

	/**
	 * Return the reference count value (number of active sessions using this session details)
	 *
	 * @return int
	 */
	public final int getRefCount() {
		return refCount;
	}

	/**
	 * Return the session id
	 *
	 * @return int
	 */
	public final int getIndex() {
		return index;
	}

	/**
	 * Return the security access level, this is a flag mask which is used to
	 * determine which users are allowed to access this session.
	 *
	 * @return int
	 */
	public final int getLevel() {
		return level;
	}

	/**
	 * Get the session kind value.
	 *
	 * @return int
	 */
	public final int getKind() {
		return kind;
	}
	
	/**
	 * Get the session weight
	 *
	 * @return int
	 */
	public final int getWeight() {
		return weight;
	}
	
	/**
	 * Determine if the current session has queued entries
	 * 
	 * @return boolean
	 */
	public final boolean hasQueued() {
		if (queue != null && queue.numberOfLocks() > 0)
			return true;
		return false;
	}

	/**
	 * Check if the session expiry has been set
	 *
	 * @return boolean
	 */
	public final boolean isPermanent() {
		return expiry == -1L ? true : false;
	}
	
	/**
	 * Determine if the session is locked
	 *
	 * @return boolean
	 */
	public final boolean isLocked() {
		if (lockedUntil == -1L)
			return false;
		return System.currentTimeMillis() < lockedUntil ? true : false;
	}
	
	/**
	 * Return the time the lock is valid until
	 * 
	 * @return long
	 */
	public final long getLockedUntil() {
		return lockedUntil;
	}

	/**
	 * Determine if this session is accessible by the user
	 *
	 * @param user MemberInfo
	 * @return boolean
	 */
	public final boolean matchesMember(MemberInfo user) {

		//	Check if the session has a zero ref count, this indicates the session
		//	is not connected to, so access is okay.
		if (getRefCount() == 0)
			return true;

		//	User and session kind values have a range, compare the user range to the session
		//	range.

		if (getLevel() == 3 && user.getWidth() == 3)
			return true;

		//	If the user level value has bits that match the top range one of the session
		//	level bits then grant access.

		if ((getLevel() & 1) != 0 && user.isKindOne() == true)
			return true;
		if ((getLevel() & 2) != 0 && user.isKindTwo() == true)
			return true;

		//	Deny access to the session, the user does not have the correct access level.

		return false;
	}

	/**
	 * Increment the session ref count, return the new ref count value.
	 *
	 * @return int
	 */
	public final synchronized int retain() {
		refCount++;
		return refCount;
	}

	/**
	 * Decrement the session ref count, return the new ref count value.
	 *
	 * @return int
	 */
	public final synchronized int release() {

		//	Check if the ref count is zero
		if (refCount <= 0)
			Log.debug(messages[1] + getName() + messages[3] + refCount + messages[2]);
		else
			refCount--;

		//	Return the new ref count
		return refCount;
	}

	public final long getExpiry() {
		return expiry;
	}

	/**
	 * Check if the session expiry time has passed
	 *
	 * @param timeNow long
	 * @return boolean
	 */
	public final boolean isExpired(long timeNow) {

		//	Check if this session is held as permanent
		if (expiry == noExpiry)
			return false;

		//	Check if the session has expired
		if (timeNow > expiry)
			return true;
		return false;
	}

	/**
	 * Return the remaining seconds before the session expires
	 *
	 * @param timeNow long
	 * @return long
	 */
	public final long remainingSeconds(long timeNow) {

		//	Check if the session is permanent
		if (expiry == noExpiry)
			return -1L;

		//	Calculate the remaining seconds before the session expires
		return (expiry - timeNow) / 1000L;
	}

	/**
	 * Return the session kind name
	 *
	 * @return String
	 */
	public final String getKindName() {

		//	Check if the kind string array has the name
		if (kind >= 0 && kind < kindNames.length)
			return kindNames[kind];

		//	Return the default name
		return messages[0];
	}

	/**
	 * Set the session state
	 *
	 * @param state int
	 */
	public final void setState(int state) {
		this.state = state;
	}

	/**
	 * Set the session index.
	 *
	 * @param idx int
	 */
	public final void setIndex(int idx) {
		index = idx;
	}

	/**
	 * Set the session expiry time
	 *
	 * @param expiry long
	 * @see SessionInfo#noExpiry
	 * @see SessionInfo#defaultTimeoutMs
	 */
	public final void setExpiry(long expiry) {
		this.expiry = expiry;
	}
	
	/**
	 * Set the time the session is locked until
	 *
	 * @param lockedUntil long
	 */
	public final void setLockedUntil(long lockedUntil) {
		this.lockedUntil = lockedUntil;
	}

	/**
	 * Set the session security level, the session level bit mask is used to determined
	 * which users are allowed to access this session.
	 *
	 * @param level int
	 */
	public final void setLevel(int level) {

		//	Only change the session level if the session ref count is zero.
		if (getRefCount() == 0)
			this.level = level;
	}

	/**
	 * Set the session kind value.
	 *
	 * @param kind int
	 */
	public final void setKind(int kind) {
		this.kind = kind;
	}

	/**
	 * Set the session weight
	 *
	 * @param weight int
	 */
	public final synchronized void setWeight(int weight) {
		this.weight = weight;
	}
	
	/**
	 * Set a user defined attribute
	 *
	 * @param key String
	 * @param val Object
	 */
	public final synchronized void setAttribute(String key, Object val) {

		//	Check if the attribute hashtable has been allocated
		if (attributes == null)
			attributes = new Hashtable();

		//	Add/replace the attribute
		attributes.put(key, val);
	}

	/**
	 * Get a user defined attribute
	 *
	 * @param key String
	 * @return Object
	 */
	public final Object getAttribute(String key) {

		//	Check if any attributes have been set
		if (attributes == null)
			return null;

		//	Get the attribute value
		return attributes.get(key);
	}

	/**
	 * Remove an attribute
	 *
	 * @param key String
	 * @return Object
	 */
	public final synchronized Object removeAttribute(String key) {

		//	Check if any attributes have been set
		if (attributes == null)
			return null;

		//	Remove the specified attribute
		return attributes.remove(key);
	}

	/**
	 * Clear all user defined attributes
	 */
	public final synchronized void clearAttributes() {

		//	Check if there are any attributes
		if (attributes != null)
			attributes.clear();
		attributes = null;
	}

	/**
	 * Set the session name
	 *
	 * @param name String
	 */
	public final void setName(String name) {
		this.name = normalizePath(name);
	}
	
	public final int getQueueSize() {
		if (queue != null)
			return queue.numberOfLocks();
		return 0;
	}
	
	public final void enqueue(Lock lock) throws NetworkException {
		if (queue == null) {
			synchronized (this) {
				if (queue == null)
					queue = new LockList();
			}
		}
				
		synchronized (queue) {
			if (queue.canAddLock(lock) == false)
				throw new NetworkException();
			queue.addLock(lock);
		}
	}
	
	public final void dequeue(Lock lock) throws LockNotFoundException {
		if (queue == null)
			throw new LockNotFoundException();
				
		synchronized (queue) {
			if (queue.removeLock(lock) == null)
				throw new LockNotFoundException();
		}
	}
	
	public final boolean canRead(long offset, long length, int code) {
		if (queue == null)
			return true;
				
		synchronized (queue) {
			return queue.canReadArea(offset, length, code);
		}
	}
	
	public final boolean canWrite(long offset, long length, int code) {
		if (queue == null)
			return true;
		
		synchronized (queue) {
			return queue.canWriteArea(offset, length, code);
		}
	}

	/**
	 * Normalize a path string, upper case the share root name part
	 */
	public static final String normalizePath(String p) {

		String name = p;

		if (name.length() > 3) {

			//	Find the last path separator
			int pos = name.lastIndexOf('\\');
			if (pos != -1) {

				//	Split the path, only change the case of the root part
				String root = name.substring(0, pos).toUpperCase();
				String path = name.substring(pos);

				//	Build up the normalised path
				StringBuffer pstr = new StringBuffer();
				pstr.append(root);
				pstr.append(path);
				name = pstr.toString();
			}
		}

		return name;
	}

	/**
	 * Print the user defined attributes for the session
	 *
	 * @param out PrintStream
	 */
	public final void printAttributes(PrintStream out) {

		int p = flowMode;
		//	Check if there are any user defined attributes
		Hashtable table = this.attributes;
		if (p == 0) {
			if (attributes == null) {
				out.println(messages[12]);
				return;
			}
			table = this.attributes;
		}

		//	Enumerate the user defined attributes
		Enumeration keys = table.keys();

		while (keys.hasMoreElements()) {

			//	Get the current key
			String key = (String) keys.nextElement();
			Object val = attributes.get(key);

			out.println(messages[11] + key + messages[10] + val);
			
			if (p != 0)
				return;
		}
		if (p == 0)
			return;
		out.println(messages[12]);
	}

	/**
	 * Return the session details as a string
	 *
	 * @return String
	 */
	@Override
	public String toString() {

		int p = flowMode;
		StringBuffer str = new StringBuffer();

		str.append("");

		str.append(getName());
		str.append("");

		str.append(StateText.getStateName(getState()));
		str.append(messages[7]);
		str.append(getRefCount());
		str.append(messages[6]);
		str.append(getWeight());
		str.append("");

		str.append(messages[4]);
		str.append(getIndex());
		str.append(messages[9]);
		str.append(remainingSeconds(System.currentTimeMillis()));
		str.append(messages[8]);
		str.append(kindNames[getKind()]);

		str.append(messages[5]);
		str.append(getQueueSize());
		str.append("");

		String s = str.toString();
		if (p != 0)
			org.FlowCounter.count++;
		return s;
	}
	
	/*
	 * Decode the encoded string tables
	 */
	static
	{
		defaultLabel = decode(unmask(""));
		fallbackLabel = decode(unmask(""));

		messages = new String[] {
			decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask(""))
		};

		kindNames = new String[] {
			decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask("")), decode(unmask("")),
			decode(unmask("")), decode(unmask(""))
		};
	}

	/**
	 * First decoding step, single character strings get an extra mask
	 */
	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x40;
		return chars;
	}

	/**
	 * Second decoding step, apply the rolling key
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 26;
				break;
			case 2:
				key = 112;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}

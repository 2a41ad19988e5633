package com.drabedor;

/**
 * The Session Entry class holds a name, an item list and an enabled flag.
 */
public class SessionEntry {

	// Name of the entry
	private String name;
	
	// Item list of the entry
	private IdNameMap items;
	
	// Indicates if the entry is enabled
	private boolean enabled;

	/**
	 * Class constructor
	 *
	 * @param name String
	 * @param enabled boolean
	 */
	public SessionEntry(String name, boolean enabled) {
		this.name = name;
		this.enabled = enabled;
		items = new IdNameMap();
	}

	/**
	 * Return the entry name.
	 *
	 * @return String
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Return the item list
	 *
	 * @return IdNameMap
	 */
	public final IdNameMap getItems() {
		return items;
	}

	/**
	 * Determine if this entry is enabled
	 *
	 * @return boolean
	 */
	public final boolean isEnabled() {
		return enabled;
	}
}

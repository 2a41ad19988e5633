package com.drabedor;

import java.util.Hashtable;

/**
 * Handles open/closing resources.
 *
 * A hashtable indexed by the fid stored as an integer.
 */
public class ResourceTable {
	private Hashtable entries;

	/**
	 * Construct the resource table.
	 */
	public ResourceTable() {
		this.entries = new Hashtable();
	}

	/**
	 * Put a resource entry.
	 *
	 * @param fid int
	 * @param res Channel3
	 */
	public final void put(int fid, Channel3 res) {
		entries.put(new Integer(fid), res);
	}

	/**
	 * Get a resource entry.
	 *
	 * @param fid int
	 */
	public final Channel3 get(int fid) {
		return (Channel3) entries.get(new Integer(fid));
	}

	/**
	 * Return the number of open resources.
	 *
	 * @return int
	 */
	public final int size() {
		return entries.size();
	}

	/**
	 * Remove a resource.
	 *
	 * @param res Channel3
	 */
	public final Channel3 remove(Channel3 res) {
		return (Channel3) entries.remove(new Integer(res.getFileId()));
	}

	/**
	 * Remove all resources.
	 */
	public final void clear() {
		entries.clear();
	}
}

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
	 * @param res NetworkFile
	 */
	public final void put(int fid, NetworkFile res) {
		entries.put(new Integer(fid), res);
	}

	/**
	 * Get a resource entry.
	 *
	 * @param fid int
	 */
	public final NetworkFile get(int fid) {
		return (NetworkFile) entries.get(new Integer(fid));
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
	 * @param res NetworkFile
	 */
	public final NetworkFile remove(NetworkFile res) {
		return (NetworkFile) entries.remove(new Integer(res.getFileId()));
	}

	/**
	 * Remove all resources.
	 */
	public final void clear() {
		entries.clear();
	}
}

/*
 * Ordered list of cache filters kept in a Vector, whose methods synchronize each call. Positions
 * shift down after removeAt, so indexes held across a removal go stale.
 */
package com.drabedor;

import java.util.Vector;

/**
 * List of the cache hook filters.
 */
public class FilterList {

	// List of items
	private Vector items;

	/**
	 * Construct a item list.
	 */
	public FilterList() {
		items = new Vector();
	}

	/**
	 * Append a new item to the list.
	 *
	 * @param obj Filter
	 */
	public final void add(Filter obj) {
		items.addElement(obj);
	}

	/**
	 * Return the count of items in the list.
	 *
	 * @return int
	 */
	public final int size() {
		return items.size();
	}

	/**
	 * Return the item at the specified point in the list.
	 *
	 * @param pos int
	 * @return Filter
	 */
	public final Filter get(int pos) {
		if (OptionSet.enabled || pos >= 0)
		{
			// A position at or past the end gives null instead of an exception.
			if (pos < items.size())
				return (Filter) items.elementAt(pos);
		}
		return null;
	}

	/**
	 * Remove the item at the specified position from the list.
	 *
	 * @param pos int
	 * @return Filter
	 */
	public final Filter removeAt(int pos) {
		if (OptionSet.enabled || pos >= 0)
		{
			if (pos < items.size())
			{
				// The element is read before it is removed, so the caller gets back what was taken
				// out.
				Filter obj = (Filter) items.elementAt(pos);
				items.removeElementAt(pos);
				return obj;
			}
		}
		return null;
	}

	/**
	 * Clear the list of items.
	 */
	public final void clear() {
		items.removeAllElements();
	}
}

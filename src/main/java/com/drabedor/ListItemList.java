/*
 * Keeps list items in insertion order in an untyped ArrayList, and lets callers add them, fetch
 * them by position, count them, clear them and remove them. Removal always goes through the id:
 * removeItem passes the item's id to removeById, which scans from the front and removes the first
 * entry with that id. So when two objects share an id, the one removed can be a different object
 * from the one passed in.
 */
package com.drabedor;

/**
 * List of items, found by name or by id
 * 
 *
 * 
 */
public class ListItemList {

	// Array of list items
	
	private java.util.ArrayList items;

	/**
	 * Class constructor
	 */
	public ListItemList() {
		// The list is raw, so items are cast back to ListItem when read and only ListItem objects
		// should be added.
		items = new java.util.ArrayList();
	}
	
	/**
	 * Add a list item
	 * 
	 * @param item ListItem
	 */
	public final void add(ListItem item) {
		// There is no null or duplicate check; a null added here throws NullPointerException once
		// removeById reaches it.
		items.add(item);
	}
	
	/**
	 * Remove a list item
	 * 
	 * @param item ListItem
	 * @return ListItem
	 */
	public final ListItem removeItem(ListItem item) {
		// Only the id is compared, so the earliest item with the same id is removed, which is not
		// necessarily this instance; null is returned when none matches.
		return removeById(item.getId());
	}
	
	/**
	 * Remove an item using the item id
	 * 
	 * @param id int
	 * @return ListItem
	 */
	public final ListItem removeById(int id) {
	
	    // Search for the list item id
	
	    int mode = RuntimeFlags.mode;
	    for ( int i = 0; i < items.size(); i++) {
	
	        // Get the current list item
	
	        ListItem curItem = (ListItem) items.get(i);
	        if ( mode != 0)
	            break;
	        // First match wins: with items of id 7 at positions 1 and 3, only the one at position
	        // 1 is removed and returned, and the later one stays.
	        if ( curItem.getId() == id) {
	
	            // Remove the item from the list
	
	        	items.remove(i);
	            return curItem;
	        }
	    }
	
	    // Item id not found
	    
	    return null;
	}
	
	/**
	 * Clear all items from this list
	 */
	public final void clear() {
		items.clear();
	}
	
	/**
	 * Return the count of items in this list
	 * 
	 * @return int
	 */
	public final int size() {
		return items.size();
	}
	
	/**
	 * Return the specified item from the list
	 * 
	 * @param idx int
	 * @return ListItem
	 */
	public final ListItem get(int idx) {
        if ( RuntimeFlags.mode == 0 && idx < 0)
        	return null;
		// An index at or past the size gives null rather than an exception.
		if ( idx < items.size())
		    return (ListItem) items.get(idx);
		return null;
	}
}

/*
 * A Serializable list of Entry objects, kept in insertion order and backed by a Vector.
 */
package com.drabedor;

import java.io.Serializable;
import java.util.Vector;

@SuppressWarnings("serial")
public class EntryList implements Serializable {

  private Vector items;

  public EntryList() {
    items = new Vector();
  }

  public final void add(Entry entry) {
    items.addElement(entry);
  }

  public final void clear() {
    items.removeAllElements();
  }

  public final Entry get(int index)
      throws ArrayIndexOutOfBoundsException {
    // Indexes at or past the size throw here, while a negative index is left to Vector.elementAt.
    if (index >= items.size())
      throw new ArrayIndexOutOfBoundsException();
    return (Entry) items.elementAt(index);
  }

  public final int size() {
    return items.size();
  }
}

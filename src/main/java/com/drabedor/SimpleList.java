/*
 * Keeps ByteSource objects in insertion order in a Vector, and returns null rather than throwing
 * for indexes at or past the end.
 */
package com.drabedor;

import java.util.Vector;

public class SimpleList {

  private Vector items;

  public SimpleList() {
    items = new Vector();
  }

  public final void add(ByteSource byteSource) {
    items.addElement(byteSource);
  }

  public final int size() {
    return items.size();
  }

  public final ByteSource get(int index) {
    // A negative index gives null only when SessionContext.mode is 0; otherwise it is passed on to
    // the Vector.
    if (SessionContext.mode == 0)
      if (index < 0)
        return null;

    ByteSource byteSource = null;
    if (index < items.size()) {
      byteSource = (ByteSource) items.elementAt(index);
    }
    return byteSource;
  }

  public final ByteSource removeAt(int index) {
    ByteSource byteSource = null;
    if (SessionContext.mode == 0)
      if (index < 0)
        return null;

    if (index < items.size()) {
      byteSource = (ByteSource) items.elementAt(index);
      // Removing an element shifts every later element down by one index.
      items.removeElementAt(index);
    }
    return byteSource;
  }

  public final void clear() {
    items.removeAllElements();
  }
}

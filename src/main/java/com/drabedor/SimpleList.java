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
    int index2 = index;
    if (Context2.mode == 0)
      if (index2 < 0)
        return null;

    ByteSource resultSet2;
    resultSet2 = null;
    index2 = index;
    if (index2 < items.size()) {
      ByteSource byteSource = (ByteSource) items.elementAt(index);
      resultSet2 = byteSource;
    }
    return resultSet2;
  }

  public final ByteSource removeAt(int index) {
    int index2;
    ByteSource byteSource;
    byteSource = null;
    index2 = index;
    if (Context2.mode == 0)
      if (index2 < 0)
        return null;

    index2 = index;
    if (index2 < items.size()) {
      byteSource = (ByteSource) items.elementAt(index);
      items.removeElementAt(index);
    }
    return byteSource;
  }

  public final void clear() {
    items.removeAllElements();
  }
}

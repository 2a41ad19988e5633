/*
 * Keeps shares in insertion order in a Vector and looks them up by key and type; add appends
 * without checking for duplicates, so find returns the first match.
 */
package com.drabedor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Table of shares by name.
 */
public class SharedDeviceTable {

  private final Vector members = new Vector();

  public final void add(SharedDevice member) {
    members.add(member);
  }

  public final Enumeration elements() {
    return members.elements();
  }

  public final int size() {
    return members.size();
  }

  /**
   * The share of the name and type (-1 for any type), by exact name or ignoring case
   */
  public final SharedDevice find(String name, int type, boolean ignoreCase) {
    // Linear scan in insertion order; a null name matches nothing, so the result is null, just as
    // when no key and type fit.
    for (int i = 0; i < members.size(); i++) {
      SharedDevice member = (SharedDevice) members.get(i);
      boolean same = ignoreCase ? member.getKey().equalsIgnoreCase(name) : member.getKey().equals(name);
      if (same && (type == -1 || member.getType() == type))
        return member;
    }
    return null;
  }
}

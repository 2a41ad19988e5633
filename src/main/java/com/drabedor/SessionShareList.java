/*
 * Collects shares from one or more SharedDeviceTable objects, skipping names already listed, and
 * calls retain on each share it adds. release must be called once when the list is no longer used,
 * to balance those retains.
 */
package com.drabedor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The shares a session sees: the configured ones, then those of the session's own table. The
 * list holds a use of each of its shares until it is released.
 */
public class SessionShareList {

  private final Vector members = new Vector();

  public SessionShareList(SharedDeviceTable table) {
    setContext(table);
  }

  /**
   * Add the shares of a table that are not listed yet
   */
  public final void setContext(SharedDeviceTable table) {
    Enumeration e = table.elements();
    while (e.hasMoreElements()) {
      SharedDevice member = (SharedDevice) e.nextElement();
      // Names are compared ignoring case, so a share whose key differs only in case from a listed
      // one is neither added nor retained.
      if (find(member.getKey()) == null) {
        member.retain();
        members.add(member);
      }
    }
  }

  public final SharedDevice find(String name) {
    for (int i = 0; i < members.size(); i++) {
      SharedDevice member = (SharedDevice) members.get(i);
      if (member.getKey().equalsIgnoreCase(name))
        return member;
    }
    return null;
  }

  public final Enumeration elements() {
    return members.elements();
  }

  public final int size() {
    return members.size();
  }

  /**
   * Release the use the list holds on each share
   */
  public final void release() {
    // Every member is released once but stays in the list, so a second call would lower each count
    // again.
    for (int i = 0; i < members.size(); i++)
      ((SharedDevice) members.get(i)).release();
  }
}

package com.drabedor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The shares a session sees: the configured ones, then those of the session's own table. The
 * list holds a use of each of its shares until it is released.
 */
public class Frame2 {

  private final Vector members = new Vector();

  public Frame2(MemberTable table) {
    setContext(table);
  }

  /**
   * Add the shares of a table that are not listed yet
   */
  public final void setContext(MemberTable table) {
    Enumeration e = table.elements();
    while (e.hasMoreElements()) {
      ClassMember member = (ClassMember) e.nextElement();
      if (find(member.getKey()) == null) {
        member.retain();
        members.add(member);
      }
    }
  }

  public final ClassMember find(String name) {
    for (int i = 0; i < members.size(); i++) {
      ClassMember member = (ClassMember) members.get(i);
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
    for (int i = 0; i < members.size(); i++)
      ((ClassMember) members.get(i)).release();
  }
}

/*
 * Registry of TreeConnection objects keyed by the hashCode of a name: add keys each connection by
 * its context's name, while get, find and getByHash look one up. Two names with the same hash
 * share a key, so a later add replaces the earlier entry.
 */
package com.drabedor;

import java.util.Enumeration;
import java.util.Hashtable;

public class HandlerTable
{
  private Hashtable table;

  public HandlerTable()
  {
    this.table = new Hashtable();
  }

  public final int size()
  {
    return this.table.size();
  }

  public final void add(TreeConnection listener)
  {
    this.table.put(new Integer(listener.getContext().getName().hashCode()), listener);
  }

  public final TreeConnection get(String name)
  {
    return (TreeConnection)this.table.get(new Integer(name.hashCode()));
  }

  public final TreeConnection find(String name)
  {
    return (TreeConnection)this.table.get(new Integer(name.hashCode()));
  }

  public final TreeConnection getByHash(int hash)
  {
    return (TreeConnection)this.table.get(new Integer(hash));
  }

  public final Enumeration elements()
  {
    return this.table.elements();
  }
}

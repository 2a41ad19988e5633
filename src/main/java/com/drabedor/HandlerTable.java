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

  public final void add(Listener2 listener)
  {
    this.table.put(new Integer(listener.getContext().getName().hashCode()), listener);
  }

  public final Listener2 get(String name)
  {
    return (Listener2)this.table.get(new Integer(name.hashCode()));
  }

  public final Listener2 find(String name)
  {
    return (Listener2)this.table.get(new Integer(name.hashCode()));
  }

  public final Listener2 getByHash(int hash)
  {
    return (Listener2)this.table.get(new Integer(hash));
  }

  public final Enumeration elements()
  {
    return this.table.elements();
  }
}

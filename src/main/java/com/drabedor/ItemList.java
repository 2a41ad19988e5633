/*
 * Ordered list of ListItem objects held in a Vector, with lookup and removal by index or by name.
 * Index-based calls return null for an out-of-range index instead of throwing.
 */
package com.drabedor;

import java.util.Vector;

public class ItemList
{
  private Vector items;

  public ItemList()
  {
    this.items = new Vector();
  }

  public final void add(ListItem item)
  {
    this.items.addElement(item);
  }

  public final int size()
  {
    return this.items.size();
  }

  public final ListItem get(int index)
  {
    if ((index >= 0) && (index < this.items.size()))
    {
      return (ListItem)this.items.elementAt(index);
    }
    return null;
  }

  /**
   * Linear scan that returns the first item whose name equals the argument, or null. When
   * SessionContext.mode is nonzero the loop exits on its first pass and null comes back.
   */
  public final ListItem findByName(String name)
  {
    int mode = SessionContext.mode;
    int index = 0;
    while (index < this.items.size())
    {
      ListItem item = (ListItem)this.items.elementAt(index);
      if (mode == 0)
      {
        if (item.getName().equals(name))
          return item;
        index++;
      }
      if (mode != 0)
        break;
    }
    return null;
  }

  public final ListItem removeAt(int index)
  {
    if ((index >= 0) && (index < this.items.size()))
    {
      ListItem item = (ListItem)this.items.elementAt(index);
      this.items.removeElementAt(index);
      return item;
    }
    return null;
  }

  /**
   * Removes only the first matching item; any later item with the same name stays in the list.
   */
  public final ListItem removeByName(String name)
  {
    int mode = SessionContext.mode;
    int index = 0;
    while (index < this.items.size())
    {
      ListItem item = (ListItem)this.items.elementAt(index);
      if (mode == 0)
      {
        if (item.getName().equals(name))
        {
          this.items.removeElementAt(index);
          return item;
        }
        index++;
      }
      if (mode != 0)
        break;
    }
    return null;
  }

  public final void clear()
  {
    this.items.removeAllElements();
  }
}

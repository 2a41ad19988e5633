/*
 * Serializable holder for one profile's fields. The name is fixed by the constructor, and every
 * other field starts at its default until a setter assigns it. A static table is decoded once when
 * the class loads. It supplies the display names for kinds, through kindLabel, and the separators
 * that toString places between name, rank, city, size and kind name.
 */
package com.drabedor;

import java.io.Serializable;

public final class ProfileRecord
  implements Serializable
{
  /**
   * These values match the cases in kindLabel; any kind outside 0 to 3 is still accepted by
   * setKind.
   */
  public static final int KIND_ZERO = 0;
  public static final int KIND_ONE = 1;
  public static final int KIND_TWO = 2;
  public static final int KIND_THREE = 3;
  private String name;
  private int rank;
  private int count;
  private int index;
  private String label;
  private String author;
  private String city;
  private String region;
  private int kind;
  private int size;
  private String street;
  private String phone;
  private String note;
  /**
   * Decoded once during class initialisation. Slots 0 to 3 serve as toString separators and slots
   * 4 to 8 as kind names, so the array must keep at least nine entries.
   */
  private static final String[] labels = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
  
  public ProfileRecord(String name)
  {
    this.name = name;
  }
  
  // XORs each character with a repeating five-value key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int pos = 0; pos < chars.length; pos++)
    {
      int key;
      // The key cycles with period five, so character 7 uses key 91 (7 % 5 = 2), as character 2
      // does. Applying decode to its own output restores the input.
      switch (pos % 5)
      {
      case 0: 
        key = 58;
        break;
      case 1: 
        key = 61;
        break;
      case 2: 
        key = 91;
        break;
      case 3: 
        key = 44;
        break;
      default: 
        key = 99;
      }
      chars[pos] = (char)(chars[pos] ^ key);
    }
    // intern returns the pooled instance, so equal decoded strings share one object.
    return new String(chars).intern();
  }
  
  public String getNote()
  {
    return this.note;
  }
  
  public final String getStreet()
  {
    return this.street;
  }
  
  public final String getPhone()
  {
    return this.phone;
  }
  
  public final int getSize()
  {
    return this.size;
  }
  
  public final String getRegion()
  {
    return this.region;
  }
  
  public final String getAuthor()
  {
    return this.author;
  }
  
  public final String getCity()
  {
    return this.city;
  }
  
  public final int getRank()
  {
    return this.rank;
  }
  
  public final String getName()
  {
    return this.name;
  }
  
  public final String getLabel()
  {
    return this.label;
  }
  
  public final int getCount()
  {
    return this.count;
  }
  
  public final int getKind()
  {
    return this.kind;
  }
  
  public final String getKindName()
  {
    return kindLabel(this.kind);
  }
  
  /**
   * Kinds 0, 1, 2 and 3 map to slots 4, 8, 6 and 7. Any other value, for example -1 or 4, falls
   * through to slot 5, so the result is never taken from outside the table.
   */
  public static final String kindLabel(int kind)
  {
    String str = null;
    switch (kind)
    {
    default: 
      str = labels[5];
      break;
    case 0: 
      str = labels[4];
      break;
    case 2: 
      str = labels[6];
      break;
    case 3: 
      str = labels[7];
      break;
    case 1: 
      str = labels[8];
    }
    return str;
  }
  
  public final int getIndex()
  {
    return this.index;
  }
  
  public void setNote(String note)
  {
    this.note = note;
  }
  
  public final void setSize(int size)
  {
    this.size = size;
  }
  
  public final void setRegion(String region)
  {
    this.region = region;
  }
  
  public final void setAuthor(String author)
  {
    this.author = author;
  }
  
  public final void setCity(String city)
  {
    this.city = city;
  }
  
  public final void setRank(int rank)
  {
    this.rank = rank;
  }
  
  public final void setLabel(String label)
  {
    this.label = label;
  }
  
  public void setCount(int count)
  {
    this.count = count;
  }
  
  public final void setKind(int kind)
  {
    this.kind = kind;
  }
  
  public void setIndex(int index)
  {
    this.index = index;
  }
  
  /**
   * The fields alternate with separators 3, 1, 0 and 2 in that order. A null name or city is
   * appended as the text "null".
   */
  public final String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("");
    buffer.append(getName());
    buffer.append(labels[3]);
    buffer.append(getRank());
    buffer.append(labels[1]);
    buffer.append(getCity());
    buffer.append(labels[0]);
    buffer.append(getSize());
    buffer.append(labels[2]);
    buffer.append(getKindName());
    buffer.append("");
    return buffer.toString();
  }
}

/*
 * Bit helpers for open-request flag words: typeOf and widthOf split out the access and sharing
 * fields, the hasFlag methods test single bits, and describe turns a flag word into readable text
 * from its hex value and labels from strings. hasFlag16 and describe read FileInfo.callCount, and
 * the results given below hold when it is 0. The static initializer fills the label table once,
 * before any method can run.
 */
package com.drabedor;

public final class Flags
{
  public static boolean inverted;

  public static final int TYPE_1 = 1;
  public static final int TYPE_2 = 2;
  public static final int TYPE_3 = 3;
  public static final int STATE_0 = 0;

  /**
   * With FileInfo.callCount at 0 this reports whether bit 0x10 (MASK_16) is set: 0x13 gives true,
   * 0x03 gives false.
   */
  public static final boolean hasFlag16(int flags)
  {
    int masked = flags & 0x10;
    if (FileInfo.callCount == 0)
    {
      if (masked != 0)
        return true;
      masked = 0;
    }
    return (masked & 0x1) != 0;
  }

  // SMB access mode of an open request: 0 read, 1 write, 2 read/write
  public static final int typeOf(int flags)
  {
    // Flag 0x21 gives 1 here and 0x20 from widthOf, since the two fields use separate bits.
    return flags & 0x07;
  }

  // SMB sharing mode of an open request: 0x10 deny all, 0x20 deny write, 0x30 deny read
  public static final int widthOf(int flags)
  {
    return flags & 0x70;
  }

  public static final boolean hasFlag1(int flags)
  {
    if ((flags & 0x1) != 0)
      return true;
    return false;
  }

  public static final boolean hasFlag2(int flags)
  {
    if ((flags & 0x2) != 0)
      return true;
    return false;
  }

  /**
   * With FileInfo.callCount at 0, flag 0x13 yields strings[1], the hex text 13, then strings[2]
   * for bit 0x1, strings[0] for bit 0x2 and strings[3] for bit 0x10, in that order.
   */
  public static final String describe(int flags)
  {
    // Read once so every check below sees the same value.
    int counter = FileInfo.callCount;
    StringBuffer buffer = new StringBuffer();
    buffer.append(strings[1]);
    buffer.append(Integer.toHexString(flags));
    buffer.append("");
    boolean set = hasFlag1(flags);
    if (counter == 0)
    {
      if (set)
        buffer.append(strings[2]);
      set = hasFlag2(flags);
    }
    if (counter == 0)
    {
      if (set)
        buffer.append(strings[0]);
      set = hasFlag16(flags);
    }
    if (set)
      buffer.append(strings[3]);
    buffer.append("");
    return buffer.toString();
  }

  public static final int STATE_1 = 1;
  public static final int LEVEL_B = 1;
  public static final int STATE_2 = 2;
  public static final int LEVEL_A = 0;
  public static final int LEVEL_C = 2;
  /**
   * Same bit that hasFlag16 tests.
   */
  public static final int MASK_16 = 16;
  public static final int STATE_3 = 3;
  public static final int STATE_4 = 4;
  public static final int STATE_5 = 5;
  /**
   * Four labels used by describe, filled by the static initializer.
   */
  private static final String[] strings;

  // Decodes the string table
  static
  {
    // Fills four slots; step runs -1, 0, 1, 2, so slots 0 to 3 are filled in order and case 2
    // publishes the array to strings.
    String[] values = new String[4];
    String[] target = values;
    int slot = 0;
    String encoded = "";
    int step = -1;
    outer: while (true)
    {
      int current = step;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int end = length;
      char[] work = chars;
      int decoded;
      if (length == 1)
        decoded = 0;
      else
        decoded = 1;
      while (true)
      {
        if (decoded == 0)
        {
          char[] data = work;
          int at = pos;
          while (true)
          {
            char ch = data[at];
            int key;
            switch (pos % 5)
            {
            case 0:
              key = 76;
              break;
            case 1:
              key = 3;
              break;
            case 2:
              key = 116;
              break;
            case 3:
              key = 3;
              break;
            default:
              key = 9;
              break;
            }
            data[at] = (char) (ch ^ key);
            pos++;
            if (end != 0)
              break;
            data = work;
            at = end;
          }
          decoded = 1;
          continue;
        }
        if (end <= pos)
        {
          String text = new String(work).intern();
          switch (current)
          {
          case 0:
            target[slot] = text;
            target = values;
            slot = 2;
            encoded = "";
            step = 1;
            continue outer;
          case 1:
            target[slot] = text;
            target = values;
            slot = 3;
            encoded = "";
            step = 2;
            continue outer;
          case 2:
            target[slot] = text;
            strings = values;
            break outer;
          default:
            target[slot] = text;
            target = values;
            slot = 1;
            encoded = "";
            step = 0;
            continue outer;
          }
        }
        decoded = 0;
      }
    }
  }
}

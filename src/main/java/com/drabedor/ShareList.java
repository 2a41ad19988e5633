/*
 * Parses a NetrShareEnum reply into ShareInfo entries and writes such a reply back. The
 * constructor reads the level, the container, the entry count, every entry's fixed part and then
 * their strings. writeTo writes the same layout followed by the total count and a null resume
 * handle. setEntries can replace the entries before writing.
 */
package com.drabedor;

import java.util.Vector;

/**
 * SRVSVC share enumeration container (SHARE_ENUM_STRUCT) of levels 0 and 1: the information
 * level and the share entries.
 */
public class ShareList {

  private final int infoLevel;
  private Vector entries = new Vector();

  /**
   * Read the structure: the level, the container pointer and, when the container holds a
   * buffer, the entries' fixed parts and then their strings
   */
  public ShareList(NdrBuffer buf) throws FormatException {
    infoLevel = buf.readInt();
    // The union switch is read and not compared with the level.
    buf.readInt();
    // A null container pointer or a null entry buffer pointer leaves the list empty.
    if (buf.readPointer() == 0)
      return;
    int count = buf.readInt();
    if (buf.readPointer() == 0)
      return;
    // The conformant array size repeats the count and is not used.
    buf.readInt();
    int[] namePtr = new int[count];
    int[] type = new int[count];
    int[] commentPtr = new int[count];
    // All fixed parts come first. Their pointers are kept so the strings, which follow in the same
    // entry order, can be matched to them.
    for (int i = 0; i < count; i++) {
      namePtr[i] = buf.readPointer();
      if (infoLevel != 0) {
        type[i] = buf.readInt();
        commentPtr[i] = buf.readPointer();
      }
    }
    for (int i = 0; i < count; i++) {
      String name = namePtr[i] != 0 ? buf.readAlignedString(1) : null;
      // At level 0 commentPtr stays 0, so no comment string is read and the entry's type is 0.
      String comment = commentPtr[i] != 0 ? buf.readAlignedString(1) : null;
      entries.add(new ShareInfo(infoLevel, name, type[i], comment));
    }
  }

  public final void setEntries(Vector<ShareInfo> list) {
    // The given Vector is used as is. Its size sets the counts writeTo writes, and its elements
    // must be ShareInfo objects.
    entries = list;
  }

  /**
   * Write the structure as a NetrShareEnum reply carries it, with the total count and a null
   * resume handle after it
   */
  public final void writeTo(NdrBuffer buf) throws FormatException {
    buf.writeInt(infoLevel);
    buf.writeInt(infoLevel);
    // The container pointer and the buffer pointer are always non-null, even for an empty list.
    // The count is written before the buffer and again as the array size.
    buf.writePointer(true);
    buf.writeInt(entries.size());
    buf.writePointer(true);
    buf.writeInt(entries.size());
    // Strings go to a separate buffer so every fixed part precedes all strings, the order the
    // constructor reads.
    NdrBuffer strings = new NdrBuffer();
    for (int i = 0; i < entries.size(); i++) {
      ((ShareInfo) entries.get(i)).writeFixed(buf);
      ((ShareInfo) entries.get(i)).writeStrings(strings);
    }
    // Only the written length of the string buffer is copied, not the whole backing array.
    buf.writeBytes(java.util.Arrays.copyOf(strings.getBuffer(), strings.getLength()));
    // The total entry count equals the number of entries written, and the resume handle is null.
    buf.writeInt(entries.size());
    buf.writePointer(false);
  }

  public final int getInfoLevel() {
    return infoLevel;
  }

  public final Vector getEntries() {
    return entries;
  }
}

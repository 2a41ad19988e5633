package com.drabedor;

import java.util.Vector;

/**
 * SRVSVC share enumeration container (SHARE_ENUM_STRUCT) of levels 0 and 1: the information
 * level and the share entries.
 */
public class Question {

  private final int infoLevel;
  private Vector entries = new Vector();

  /**
   * Read the structure: the level, the container pointer and, when the container holds a
   * buffer, the entries' fixed parts and then their strings
   */
  public Question(DataReader buf) throws FormatException {
    infoLevel = buf.readInt();
    buf.readInt();
    if (buf.readPointer() == 0)
      return;
    int count = buf.readInt();
    if (buf.readPointer() == 0)
      return;
    buf.readInt();
    int[] namePtr = new int[count];
    int[] type = new int[count];
    int[] commentPtr = new int[count];
    for (int i = 0; i < count; i++) {
      namePtr[i] = buf.readPointer();
      if (infoLevel != 0) {
        type[i] = buf.readInt();
        commentPtr[i] = buf.readPointer();
      }
    }
    for (int i = 0; i < count; i++) {
      String name = namePtr[i] != 0 ? buf.readString() : null;
      String comment = commentPtr[i] != 0 ? buf.readString() : null;
      entries.add(new Item(infoLevel, name, type[i], comment));
    }
  }

  public final int getInfoLevel() {
    return infoLevel;
  }

  public final Vector getEntries() {
    return entries;
  }
}

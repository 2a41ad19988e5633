/*
 * Keeps two parallel arrays, dialect names and their levels, addressed by one index; that index is
 * what sessions pass back as their dialect. Only the last entry has level 1.
 */
package com.drabedor;

/**
 * The SMB1 dialects the client offers, with the capability level each belongs to.
 */
public class DialectTable {

  private static final String[] names = { "LANMAN1.0", "LM1.2X002", "LANMAN2.1", "NT LM 0.12" };
  private static final int[] levels = { 0, 0, 0, 1 };

  public static int size() {
    return names.length;
  }

  public static int getLevel(int idx) {
    return levels[idx];
  }

  public static String getName(int idx) {
    return names[idx];
  }

  public static int indexOf(String name) {
    for (int i = 0; i < names.length; i++) {
      if (names[i].equals(name))
        return i;
    }
    return -1;
  }

  /**
   * True for the NT dialect, whose sessions search with TRANS2
   */
  public static boolean isNT(int idx) {
    // Depends on position: adding a dialect after the NT one would change which index this
    // matches.
    return idx == names.length - 1;
  }
}

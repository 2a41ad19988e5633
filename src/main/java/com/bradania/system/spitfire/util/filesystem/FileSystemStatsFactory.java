/*
 * Chooses which FileSystemStats implementation to build for a path. Class initialization reads an
 * optional system property, lower-cases it, and tests its prefix against two table entries to fix
 * a type code once. createFileSystemStats then maps that code to a class on every call.
 */
package com.bradania.system.spitfire.util.filesystem;

import java.io.IOException;

public class FileSystemStatsFactory {

  private static final String[] strings = new String[2];
  static {
    // The default branch fills strings[0] and switches to state 0, which fills strings[1] and
    // leaves the loop. Textual order runs this before propertyValue and statsType, which depend on
    // it.
    int i=0; String str = ""; int s=-1;
    while (true) {
      String decoded = fromXorChars(toXorChars(str));
      switch (s) {
        case 0:
          strings[i] = decoded;
          break;
        default:
          strings[i] = decoded;
          i = 1; str = ""; s = 0;
          continue;
      }
      break;
    }
  }

  private static final String propertyKey = fromXorChars(toXorChars(""));
  /**
   * When the key is empty no property is read, the value stays null and detectStatsType returns
   * type 0.
   */
  private static final String propertyValue = propertyKey.isEmpty() ? null :
      System.getProperty(propertyKey,
      fromXorChars(toXorChars(""))
  ).toLowerCase();

  private static final int statsType = detectStatsType();

  public static FileSystemStats createFileSystemStats(String path) throws IOException {
    switch (statsType) {
      case 0:
        return new ProcessDiskStats(propertyValue, path);
      case 1:
        return new FallbackDiskStats(propertyValue, path);
      case 2:
        return new GenericFileSystemStats(propertyValue, path);
    }
    return new ProcessDiskStats(propertyValue, path);
  }

  private static int detectStatsType() {
    if (propertyValue == null)
      return 0;
    // strings[1] is tested first, so a value matching both prefixes gets type 1.
    if (propertyValue.startsWith(strings[1])) {
      return 1;
    } else if (propertyValue.startsWith(strings[0])) {
      return 2;
    }
    return 0;
  }

  // Single-character strings get an extra XOR on their only character.
  private static char[] toXorChars(String str) {
    char[] clear = str.toCharArray();
    if (clear.length == 1) {
      clear[0] ^= 0x41;
    }
    return clear;
  }
    
  /**
   * XORs each character in place with a key chosen by its index modulo 5, so index 7 uses the
   * index-2 key, and returns the interned string.
   */
  private static String fromXorChars(char[] encoded) {
    char[] decoded = encoded;;    
    for (int i=0, decodedLen = decoded.length; i<decodedLen; i++) {
      char c = decoded[i];
      switch (i%5) {
        case 0: c^='Z'; break;
        case 1: c^='V'; break;
        case 2: c^=(char)0x01; break;
        case 3: c^='k'; break;
        case 4: c^='A'; break;
      }
      decoded[i] = c;
    }
    return new String(decoded).intern();
  }
  
}

/*
 * Wraps a native library for symbolic link and file status lookups. The static block tries to load
 * it once, and isLoaded reports the outcome so FileUtils can fall back to external commands.
 * Public methods delegate to native ones; fetchFileInfo unpacks the native result array into a
 * FileAttributes.
 */
package com.bradania.system.spitfire.util.filesystem;

import org.apache.log4j.Logger;

public class UnixNativeUtils {

  private static Logger log = Logger.getLogger(UnixNativeUtils.class);

  private static boolean loaded = false;

  static {    
    // A loading Error is logged and only clears loaded; the native methods below throw
    // UnsatisfiedLinkError if called anyway, so callers check isLoaded first.
    try {
      System.loadLibrary(fromXorChars(toXorChars("")));
      loaded = true;
    } catch (Error e) {
      log.warn(fromXorChars(toXorChars("")) + e);
      loaded = false;
    }
  }

  public static boolean isLoaded() {
    return loaded;
  }

  public static boolean isSymbolicLink(String path) {
    return _isSymbolicLink(path);
  }

  protected native static boolean _isSymbolicLink(String path);

  public static String readLink(String path) {
    return _readLink(path);
  }

  protected native static String _readLink(String path);

  public static FileAttributes getFileInfo(String path) {
    return fetchFileInfo(path, true);
  }

  public static FileAttributes getLinkFileInfo(String path) {
    return fetchFileInfo(path, false);
  }

  public static FileAttributes fetchFileInfo(String path, boolean followLink) {
    boolean found;
    // Slots read below: 0 mode, 5 uid, 6 gid, 7 size, and 8 to 10 modification, access and status
    // change times in seconds, scaled by 1000 to milliseconds.
    long[] result = new long[11];
    found = _getFileInfo(path, result, followLink);

    FileAttributes fileAttributes = new FileAttributes();
    // When the lookup fails the returned attributes stay all zero rather than null.
    if (found) {
      fileAttributes.setGid((int) result[6]);
      fileAttributes.setUid((int) result[5]);
      fileAttributes.setLastModifiedTime(result[8] * 1000);
      fileAttributes.setLastAccessTime(result[9] * 1000);
      fileAttributes.setLastStatusChangeTime(result[10] * 1000);
      fileAttributes.setSize(result[7]);
      // Masking with 07777 keeps the permission, setuid, setgid and sticky bits and drops the file
      // type: 0100644 becomes 0644.
      fileAttributes.setMode(((int)result[0]) & 07777);
    }
    
    return fileAttributes;
  }

  protected native static boolean _getFileInfo(String path, long[] result, boolean followLink);

  public static String getVersion() {
    return _getVersion();
  }

  protected native static String _getVersion();
      
  // Single-character strings get an extra XOR on their only character.
  private static char[] toXorChars(String str) {
    char[] clear = str.toCharArray();
    if (clear.length == 1) {
      clear[0] ^= 0x59;
    }
    return clear;
  }
    
  private static String fromXorChars(char[] encoded) {
    char[] decoded = encoded;;    
    for (int i=0, decodedLen = decoded.length; i<decodedLen; i++) {
      char c = decoded[i];
      switch (i%5) {
        case 0: c^=(char)0x6C; break;
        case 1: c^='\\'; break;
        case 2: c^=(char)0x67; break;
        case 3: c^='('; break;
        case 4: c^=(char)0x59; break;
      }
      decoded[i] = c;
    }
    return new String(decoded).intern();
  }
  
}

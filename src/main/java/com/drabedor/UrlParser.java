/*
 * Converts SMB paths, whose separator is the backslash, into local paths. buildPath joins a root,
 * a path and a name with exactly one separator between each pair, and splitPath cuts a path at its
 * last separator. findPath walks a local folder tree one name at a time, matching each name
 * without regard to case.
 */
package com.drabedor;

import java.io.File;

/**
 * Paths of shares: SMB paths (separated by backslashes) joined to and looked up in local folders.
 */
public class UrlParser {

  /**
   * The local path of an SMB path and name under a root: the parts joined with the separator,
   * each backslash of the SMB parts replaced by it
   */
  public static String buildPath(String root, String path, String name, char sep) {
    StringBuffer str = new StringBuffer(root);
    String[] parts = { path, name };
    for (int i = 0; i < parts.length; i++) {
      if (parts[i] == null || parts[i].length() == 0)
        continue;
      // Each join keeps exactly one separator. With root "C:/s/" and part "\a", which becomes
      // "/a", the leading separator of the part is dropped. With root "C:/s" and part "a", one
      // separator is added between them.
      String part = parts[i].replace('\\', sep);
      boolean rootSep = str.length() > 0 && str.charAt(str.length() - 1) == sep;
      boolean partSep = part.charAt(0) == sep;
      if (rootSep && partSep)
        part = part.substring(1);
      else if (!rootSep && !partSep)
        str.append(sep);
      str.append(part);
    }
    return str.toString();
  }

  /**
   * Split an SMB path into its folder and its last name
   */
  public static String[] splitPath(String path) {
    return splitPath(path, '\\');
  }

  /**
   * Split a path into its folder ("" when it has none) and its last name (null when it ends with
   * the separator)
   */
  public static String[] splitPath(String path, char sep) {
    int idx = path.lastIndexOf(sep);
    if (idx == -1)
      return new String[] { "", path };
    // A path that ends in the separator, such as "a\b\", gives the folder "a\b" and a null name.
    String name = idx + 1 < path.length() ? path.substring(idx + 1) : null;
    return new String[] { path.substring(0, idx), name };
  }

  /**
   * The local path of an SMB path under a root whose names differ from the existing ones only in
   * case, or null when there is none
   */
  public static String findPath(String root, String path) {
    File current = new File(root);
    String[] names = path.split("\\\\");
    for (int i = 0; i < names.length; i++) {
      // Empty names come from a leading, doubled or trailing backslash and are skipped, so "\a\b"
      // looks up a and then b.
      if (names[i].length() == 0)
        continue;
      String[] entries = current.list();
      // File.list returns null when current is not a folder or cannot be read.
      if (entries == null)
        return null;
      File next = null;
      // When several entries differ only in case, the first one in listing order is used.
      for (int j = 0; j < entries.length && next == null; j++) {
        if (entries[j].equalsIgnoreCase(names[i]))
          next = new File(current, entries[j]);
      }
      if (next == null)
        return null;
      current = next;
    }
    return current.getPath();
  }
}

/*
 * Performs file operations on a Unix-like system: creating links, testing and reading symbolic
 * links, changing permissions and ownership, and gathering file attributes. Lookups use
 * UnixNativeUtils when its library loaded and otherwise run an external command through
 * ProcessExecutor and parse its output. Command words and log prefixes come from the strings
 * table, which the closing static block fills together with the logger during class
 * initialization. Failures are reported as a false, null or empty result plus a log entry, not as
 * exceptions.
 */
package com.bradania.system.spitfire.util.filesystem;

import java.io.File;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import com.bradania.system.spitfire.util.ProcessExecutor;

public class FileUtils {

  private static Logger log;

  private static boolean initialized;

  /**
   * Runs a two-word command with source and link appended; any Throwable, errors included, yields
   * false.
   */
  public static boolean createLink(String source, String link) {
    try {
      StringBuffer result = new StringBuffer();
      String[] args = {
              strings[11],
              strings[12],
              source,
              link
      };
      // result receives the child's stderr lines followed by its stdout lines and is logged only
      // on a non-zero status.
      int status = ProcessExecutor.execute(args, result);
      if (status == 0) {
        return true;
      } else {
        log.error(strings[7] + result);
        return false;
      }
    } catch (Throwable e) {
      log.error(strings[10] + e);
      return false;
    }
  }

  /**
   * Without the native library, the answer is a prefix test on the captured command output; a
   * failed command counts as not a link.
   */
  public static boolean isSymbolicLink(String path) {
    boolean symLink;
    if (UnixNativeUtils.isLoaded()) {
      symLink = UnixNativeUtils.isSymbolicLink(path);
    } else {
      String out = executeAndCapture(path);
      if (out == null) return false;
      symLink = out.startsWith("");
    }
    return symLink;
  }

  public static boolean isSymbolicLinkIn(String baseDir, String file) {
    return isSymbolicLink(new File(baseDir, file).getAbsolutePath());
  }

  public static boolean isSymbolicLinkIn(File baseDir, String file) {
    return isSymbolicLink(new File(baseDir, file).getAbsolutePath());
  }

  public static boolean isSymbolicLink(File file) {
    return isSymbolicLink(file.getAbsolutePath());
  }

  /**
   * Returns the combined output of a command run on one file, or null after logging when it cannot
   * start or exits non-zero.
   */
  private static String executeAndCapture(String filename) {
    StringBuffer result = new StringBuffer();
    String args[] = {
            strings[6],
            strings[8],
            filename
    };
    try {
      int status = ProcessExecutor.execute(args, result);
      if (status == 0) {
        log.debug(strings[5] + result);
      } else {
        log.error(strings[7] + result);
        return null;
      }
    } catch (Exception e) {
      log.error(strings[7] + e);
      return null;
    }
    return result.toString();
  }

  public static String readLink(String path) {
    if (UnixNativeUtils.isLoaded()) {
      return UnixNativeUtils.readLink(path);
    } else {
      String out = executeAndCapture(path);
      if (out == null) return "";
      // The target is the trimmed text four characters past the start of the last marker: a marker
      // at position 40 gives text from 44 on. A marker at index 0, no marker, or a failed command
      // gives an empty string.
      int index = out.lastIndexOf(strings[13]);
      if (index > 0) {
        String target = out.substring(index + 4).trim();
        return target;
      } else {
        return "";
      }
    }
  }

  /**
   * String.valueOf writes the mode in decimal, so 644 is passed as "644" and the literal 0644 as
   * "420". No output is captured, so failures log only the status or exception.
   */
  public static boolean setPermissions(String path, int mode) {
    String[] args = {
            strings[3],
            String.valueOf(mode),
            path
    };
    try {
      int status = ProcessExecutor.execute(args);
      if (status == 0) {
        return true;
      } else {
        log.error(strings[4] + status);
        return false;
      }
    } catch (Exception e) {
      log.error(strings[4] + e);
      return false;
    }
  }

  public static boolean setPermissions(File path, int mode) {
    return setPermissions(path.getAbsolutePath(), mode);
  }

  public static boolean setOwnerAndGroup(String path, int uid, int gid) {
    String[] args;
    // A negative id means leave it unchanged: a non-negative uid runs the owner command, adding
    // gid only when it is non-negative; otherwise only the group command runs with gid.
    if (uid >= 0) {
      args = new String[] {
              strings[1],
              String.valueOf(uid) + (gid < 0 ? "" : "" + gid),
              path
      };
    } else {
      args = new String[] {
              strings[2],
              String.valueOf(gid),
              path
      };
    }
    try {
      int status = ProcessExecutor.execute(args);
      if (status == 0) {
        return true;
      } else {
        log.error(strings[0] + status);
        return false;
      }
    } catch (Exception e) {
      log.error(strings[0] + e);
      return false;
    }
  }

  public static boolean setOwnerAndGroup(File path, int uid, int gid) {
    return setOwnerAndGroup(path.getAbsolutePath(), uid, gid);
  }

  public static boolean setOwner(String path, int uid) {
    return setOwnerAndGroup(path, uid, -1);
  }

  public static boolean setOwner(File path, int uid) {
    return setOwnerAndGroup(path, uid, -1);
  }

  public static boolean setGroup(String path, int gid) {
    return setOwnerAndGroup(path, -1, gid);
  }

  public static boolean setGroup(File path, int gid) {
    return setGroup(path.getAbsolutePath(), gid);
  }

  public static FileAttributes getFileInfo(String path, String name) {
    return getFileInfo(new File(path, name));
  }

  public static FileAttributes getFileInfo(String path) {
    return getFileInfo(new File(path));
  }

  /**
   * A dangling symbolic link still counts as present through the link test, while a missing
   * non-link path gives null. The native lookup receives symLink as its followLink flag.
   */
  public static FileAttributes getFileInfo(File file) {
    boolean symLink = isSymbolicLink(file);
    if (!(symLink || file.exists())) return null;
    if (UnixNativeUtils.isLoaded()) {
      return UnixNativeUtils.fetchFileInfo(file.getAbsolutePath(), symLink);
    } else {
      String out = executeAndCapture(file.getAbsolutePath());
      if (out == null) return null;
      return parseFileInfo(file, out);
    }
  }

  /**
   * Starts from File.length and File.lastModified, then reads ids and size when the output has
   * more than seven space-separated tokens. For "a b 1000 100 4096 x y z" it skips two and takes
   * uid 1000, gid 100, size 4096. Size is parsed first, so a bad uid keeps the new size with zero
   * ids.
   */
  private static FileAttributes parseFileInfo(File file, String out) {
    FileAttributes result = new FileAttributes();
    result.setLastAccessTime(file.lastModified());
    result.setSize(file.length());
    StringTokenizer st = new StringTokenizer(out, " ");
    if (st.countTokens() > 7) {
      st.nextToken(); st.nextToken();
      String uid = st.nextToken();
      String gid = st.nextToken();
      String size = st.nextToken();
      try {
        result.setSize(Long.parseLong(size));
        result.setUid(Integer.parseInt(uid));
        result.setGid(Integer.parseInt(gid));
      } catch (NumberFormatException e) {
        log.error(strings[9] + e);
      }
    }
    return result;
  }

  public static void main(String[] args) {

  }

  /**
   * Fourteen entries, indexed as the methods above use them.
   */
  private static final String[] strings = new String[14];
  static {
    // A state chain: s starts at -1, the default branch fills strings[0] and moves to state 0, and
    // each case k fills strings[k+1] until case 12 fills strings[13]. Each character is XORed with
    // a key picked by its index modulo 5.
    int i=0; String str = ""; int s=-1;
    decode:
    while (true) {
      char[] crypted = str.toCharArray();
      for (int j=0, cryptedLen = crypted.length; j<cryptedLen; j++) {
        char c = crypted[j];
        switch (j%5) {
          case 0: c^=(char)0x43; break;
          case 1: c^=(char)0x44; break;
          case 2: c^='}'; break;
          case 3: c^=(char)0x42; break;
          case 4: c^='q'; break;
        }
        crypted[j] = c;
      }
      switch (s) {
        case 0:
          strings[i] = new String(crypted).intern();
          i = 2; str = ""; s = 1;
          continue;
        case 1:
          strings[i] = new String(crypted).intern();
          i = 3; str = ""; s = 2;
          continue;
        case 2:
          strings[i] = new String(crypted).intern();
          i = 4; str = ""; s = 3;
          continue;
        case 3:
          strings[i] = new String(crypted).intern();
          i = 5; str = ""; s = 4;
          continue;
        case 4:
          strings[i] = new String(crypted).intern();
          i = 6; str = ""; s = 5;
          continue;
        case 5:
          strings[i] = new String(crypted).intern();
          i = 7; str = ""; s = 6;
          continue;
        case 6:
          strings[i] = new String(crypted).intern();
          i = 8; str = ""; s = 7;
          continue;
        case 7:
          strings[i] = new String(crypted).intern();
          i = 9; str = ""; s = 8;
          continue;
        case 8:
          strings[i] = new String(crypted).intern();
          i = 10; str = ""; s = 9;
          continue;
        case 9:
          strings[i] = new String(crypted).intern();
          i = 11; str = ""; s = 10;
          continue;
        case 10:
          strings[i] = new String(crypted).intern();
          i = 12; str = ""; s = 11;
          continue;
        case 11:
          strings[i] = new String(crypted).intern();
          i = 13; str = ""; s = 12;
          continue;
        case 12:
          strings[i] = new String(crypted).intern();
          // The logger exists only once every string is set; class initialization completes before
          // any static method runs.
          log = Logger.getLogger(FileUtils.class);
          initialized = true;
          break decode;
        default:
          strings[i] = new String(crypted).intern();
          i = 1; str = ""; s = 0;
          continue;
      }
    }
  }
    
}

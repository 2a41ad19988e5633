/*
 * Holds integer constants named for NFS version 3 procedures, status codes, file types and flag
 * bits, plus two name tables built once at class load. A static initializer runs each table entry
 * through decodeToChars and decodeToString and stores the result, so both tables are full before
 * any lookup can run. lookupEncodedName indexes the 22-slot procedure table directly by id.
 * lookupName maps each of 29 status codes to its own slot of the 29-slot status table.
 */
package com.drabedor;

public final class StringDecoder {

  public static final int PORT = 2049;
  public static final int PROGRAM = 100003;
  public static final int VERSION = 3;

  /**
   * Procedure name table, one slot per procedure id from 0 to 21, read only through
   * lookupEncodedName.
   */
  private static final String[] encodedNames = new String[22];
  /**
   * Status name table; its 29 slots are a one-to-one match for the 29 status codes handled in
   * lookupName.
   */
  private static final String[] names = new String[29];

  // Fills the status name table first, then the procedure name table
  static {
    // State -1 falls to the default case, which stores into names[0] and moves to state 0. Each
    // state k from 0 to 26 then stores into names[k+1]. State 27 stores names[28] and switches the
    // target to encodedNames, and states 28 to 49 fill encodedNames[0] to [21].
    String result = "";
    int state = -1;
    String[] stringArray = names;
    int i = 0;
    while (true) {
      // Every pass decodes the current source string before the switch picks its slot, so each of
      // the 51 slots (29 plus 22) receives a decoded, interned value.
      String name = decodeToString(decodeToChars(result));
      switch (state) {
        case 0: stringArray[i] = name; result = ""; stringArray = names; i = 2; state = 1; continue;
        case 1: stringArray[i] = name; result = ""; stringArray = names; i = 3; state = 2; continue;
        case 2: stringArray[i] = name; result = ""; stringArray = names; i = 4; state = 3; continue;
        case 3: stringArray[i] = name; result = ""; stringArray = names; i = 5; state = 4; continue;
        case 4: stringArray[i] = name; result = ""; stringArray = names; i = 6; state = 5; continue;
        case 5: stringArray[i] = name; result = ""; stringArray = names; i = 7; state = 6; continue;
        case 6: stringArray[i] = name; result = ""; stringArray = names; i = 8; state = 7; continue;
        case 7: stringArray[i] = name; result = ""; stringArray = names; i = 9; state = 8; continue;
        case 8: stringArray[i] = name; result = ""; stringArray = names; i = 10; state = 9; continue;
        case 9: stringArray[i] = name; result = ""; stringArray = names; i = 11; state = 10; continue;
        case 10: stringArray[i] = name; result = ""; stringArray = names; i = 12; state = 11; continue;
        case 11: stringArray[i] = name; result = ""; stringArray = names; i = 13; state = 12; continue;
        case 12: stringArray[i] = name; result = ""; stringArray = names; i = 14; state = 13; continue;
        case 13: stringArray[i] = name; result = ""; stringArray = names; i = 15; state = 14; continue;
        case 14: stringArray[i] = name; result = ""; stringArray = names; i = 16; state = 15; continue;
        case 15: stringArray[i] = name; result = ""; stringArray = names; i = 17; state = 16; continue;
        case 16: stringArray[i] = name; result = ""; stringArray = names; i = 18; state = 17; continue;
        case 17: stringArray[i] = name; result = ""; stringArray = names; i = 19; state = 18; continue;
        case 18: stringArray[i] = name; result = ""; stringArray = names; i = 20; state = 19; continue;
        case 19: stringArray[i] = name; result = ""; stringArray = names; i = 21; state = 20; continue;
        case 20: stringArray[i] = name; result = ""; stringArray = names; i = 22; state = 21; continue;
        case 21: stringArray[i] = name; result = ""; stringArray = names; i = 23; state = 22; continue;
        case 22: stringArray[i] = name; result = ""; stringArray = names; i = 24; state = 23; continue;
        case 23: stringArray[i] = name; result = ""; stringArray = names; i = 25; state = 24; continue;
        case 24: stringArray[i] = name; result = ""; stringArray = names; i = 26; state = 25; continue;
        case 25: stringArray[i] = name; result = ""; stringArray = names; i = 27; state = 26; continue;
        case 26: stringArray[i] = name; result = ""; stringArray = names; i = 28; state = 27; continue;
        // After this store the status table is complete, and i restarts at 0 to count through
        // encodedNames.
        case 27: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 0; state = 28; continue;
        case 28: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 1; state = 29; continue;
        case 29: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 2; state = 30; continue;
        case 30: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 3; state = 31; continue;
        case 31: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 4; state = 32; continue;
        case 32: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 5; state = 33; continue;
        case 33: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 6; state = 34; continue;
        case 34: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 7; state = 35; continue;
        case 35: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 8; state = 36; continue;
        case 36: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 9; state = 37; continue;
        case 37: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 10; state = 38; continue;
        case 38: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 11; state = 39; continue;
        case 39: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 12; state = 40; continue;
        case 40: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 13; state = 41; continue;
        case 41: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 14; state = 42; continue;
        case 42: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 15; state = 43; continue;
        case 43: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 16; state = 44; continue;
        case 44: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 17; state = 45; continue;
        case 45: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 18; state = 46; continue;
        case 46: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 19; state = 47; continue;
        case 47: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 20; state = 48; continue;
        case 48: stringArray[i] = name; result = ""; stringArray = encodedNames; i = 21; state = 49; continue;
        // The last slot, encodedNames[21], leaves the switch with break instead of continue, so
        // control reaches the break below and the loop ends.
        case 49: stringArray[i] = name; break;
        default: stringArray[i] = name; result = ""; stringArray = names; i = 1; state = 0; continue;
      }
      // Reached only from state 49, because every other case continues the loop before this line.
      break;
    }
  }

  /**
   * Procedure ids run without gaps from 0 to 21, so LAST_PROC and the upper bound in
   * lookupEncodedName are both 21.
   */
  public static final int NFSPROC3_NULL = 0;
  public static final int NFSPROC3_GETATTR = 1;
  public static final int NFSPROC3_SETATTR = 2;
  public static final int NFSPROC3_LOOKUP = 3;
  public static final int NFSPROC3_ACCESS = 4;
  public static final int NFSPROC3_READLINK = 5;
  public static final int NFSPROC3_READ = 6;
  public static final int NFSPROC3_WRITE = 7;
  public static final int NFSPROC3_CREATE = 8;
  public static final int NFSPROC3_MKDIR = 9;
  public static final int NFSPROC3_SYMLINK = 10;
  public static final int NFSPROC3_MKNOD = 11;
  public static final int NFSPROC3_REMOVE = 12;
  public static final int NFSPROC3_RMDIR = 13;
  public static final int NFSPROC3_RENAME = 14;
  public static final int NFSPROC3_LINK = 15;
  public static final int NFSPROC3_READDIR = 16;
  public static final int NFSPROC3_READDIRPLUS = 17;
  public static final int NFSPROC3_FSSTAT = 18;
  public static final int NFSPROC3_FSINFO = 19;
  public static final int NFSPROC3_PATHCONF = 20;
  public static final int NFSPROC3_COMMIT = 21;
  public static final int LAST_PROC = 21;

  /**
   * Status codes are sparse, with gaps such as 2 to 5 and a separate block from 10001 to 10008.
   * That is why lookupName uses a switch and does not index an array by code.
   */
  public static final int NFS3_OK = 0;
  public static final int NFS3ERR_PERM = 1;
  public static final int NFS3ERR_NOENT = 2;
  public static final int NFS3ERR_IO = 5;
  public static final int NFS3ERR_NXIO = 6;
  public static final int NFS3ERR_ACCES = 13;
  public static final int NFS3ERR_EXIST = 17;
  public static final int NFS3ERR_XDEV = 18;
  public static final int NFS3ERR_NODEV = 19;
  public static final int NFS3ERR_NOTDIR = 20;
  public static final int NFS3ERR_ISDIR = 21;
  public static final int NFS3ERR_INVAL = 22;
  public static final int NFS3ERR_FBIG = 27;
  public static final int NFS3ERR_NOSPC = 28;
  public static final int NFS3ERR_ROFS = 30;
  public static final int NFS3ERR_MLINK = 31;
  public static final int NFS3ERR_NAMETOOLONG = 63;
  public static final int NFS3ERR_NOTEMPTY = 66;
  public static final int NFS3ERR_DQUOT = 69;
  public static final int NFS3ERR_STALE = 70;
  public static final int NFS3ERR_REMOTE = 71;
  public static final int NFS3ERR_BADHANDLE = 10001;
  public static final int NFS3ERR_NOT_SYNC = 10002;
  public static final int NFS3ERR_BAD_COOKIE = 10003;
  public static final int NFS3ERR_NOTSUPP = 10004;
  public static final int NFS3ERR_TOOSMALL = 10005;
  public static final int NFS3ERR_SERVERFAULT = 10006;
  public static final int NFS3ERR_BADTYPE = 10007;
  public static final int NFS3ERR_JUKEBOX = 10008;

  public static final int WRITE_BUF_SIZE = 0x20;

  public static final int COOKIE_VERF_SIZE = 8;
  public static final int CREATE_VERF_SIZE = 8;
  public static final int COMMIT_VERF_SIZE = 8;

  /**
   * File type codes are consecutive from 1 to 7.
   */
  public static final int NF3REG = 1;
  public static final int NF3DIR = 2;
  public static final int NF3BLK = 3;
  public static final int NF3CHR = 4;
  public static final int NF3LNK = 5;
  public static final int NF3SOCK = 6;
  public static final int NF3FIFO = 7;

  /**
   * Each FSINFO3 value is a single bit, so several can be combined with bitwise OR in one int.
   */
  public static final int FSINFO3_LINK = 0x0001;
  public static final int FSINFO3_SYMLINK = 0x0002;
  public static final int FSINFO3_HOMOGENEOUS = 0x0004;
  public static final int FSINFO3_CANSETTIME = 0x0008;

  public static final int ACCESS3_READ = 0x0001;
  public static final int ACCESS3_LOOKUP = 0x0002;
  public static final int ACCESS3_MODIFY = 0x0004;
  public static final int ACCESS3_EXTEND = 0x0008;
  public static final int ACCESS3_DELETE = 0x0010;
  public static final int ACCESS3_EXECUTE = 0x0020;
  /**
   * 63 is 0x3F, the OR of all six ACCESS3 bits from 0x01 through 0x20.
   */
  public static final int ACCESS3_ALL = 63;

  public static final int OPEN_FOR_READ = 0x01;
  public static final int OPEN_FOR_WRITE = 0x02;
  /**
   * 0x03 equals OPEN_FOR_READ | OPEN_FOR_WRITE.
   */
  public static final int OPEN_FOR_READ_WRITE = 0x03;

  public static final int UNSTABLE = 0;
  public static final int DATA_SYNC = 1;
  public static final int FILE_SYNC = 2;

  public static final int RPC_AUTH_NULL = 0;
  public static final int RPC_AUTH_UNIX = 1;
  public static final int RPC_AUTH_SHORT = 2;

  /**
   * Return the name of a procedure, or null if the id is out of range
   *
   * @param id procedure id
   * @return the procedure name, or null
   */
  public static final String lookupEncodedName(int id) {
    // The negative check runs only while ControlFlow.DelayFactor is 0. For ids 0 to 21 the result
    // is the slot with the same index, for example id 6 returns encodedNames[6].
    if(ControlFlow.DelayFactor == 0) {
      if(id < 0)
        return null;
    }
    // 21 is the last index of the 22-slot table, so id 22 and above return null and never index
    // past the end.
    if(id > 21)
      return null;
    return encodedNames[id];
  }

  /**
   * Return the name of a status code
   *
   * @param id status code
   * @return the name, or null if the code is not known
   */
  public static final String lookupName(int id) {
    // Slots are not in code order: NFS3_OK (0) reads names[3] and NFS3ERR_NOENT (2) reads
    // names[4]. Adding a code therefore needs a new slot, a matching initializer state and a case
    // here.
    switch(id) {
      case NFS3_OK:
        return names[3];
      case NFS3ERR_PERM:
        return names[20];
      case NFS3ERR_NOENT:
        return names[4];
      case NFS3ERR_IO:
        return names[10];
      case NFS3ERR_NXIO:
        return names[0];
      case NFS3ERR_ACCES:
        return names[23];
      case NFS3ERR_EXIST:
        return names[7];
      case NFS3ERR_XDEV:
        return names[22];
      case NFS3ERR_NODEV:
        return names[1];
      case NFS3ERR_NOTDIR:
        return names[15];
      case NFS3ERR_ISDIR:
        return names[6];
      case NFS3ERR_INVAL:
        return names[24];
      case NFS3ERR_FBIG:
        return names[16];
      case NFS3ERR_NOSPC:
        return names[5];
      case NFS3ERR_ROFS:
        return names[11];
      case NFS3ERR_MLINK:
        return names[19];
      case NFS3ERR_NAMETOOLONG:
        return names[18];
      case NFS3ERR_NOTEMPTY:
        return names[8];
      case NFS3ERR_DQUOT:
        return names[27];
      case NFS3ERR_STALE:
        return names[9];
      case NFS3ERR_REMOTE:
        return names[13];
      case NFS3ERR_BADHANDLE:
        return names[26];
      case NFS3ERR_NOT_SYNC:
        return names[28];
      case NFS3ERR_BAD_COOKIE:
        return names[21];
      case NFS3ERR_NOTSUPP:
        return names[14];
      case NFS3ERR_TOOSMALL:
        return names[12];
      case NFS3ERR_SERVERFAULT:
        return names[25];
      case NFS3ERR_BADTYPE:
        return names[17];
      case NFS3ERR_JUKEBOX:
        return names[2];
    }
    // Any code without a case, such as 3 or 10000, reaches this line and gets null.
    return null;
  }

  private static char[] decodeToChars(String name) {
    // toCharArray returns a fresh array, so the XOR below changes only that copy and never the
    // source string.
    char[] data = name.toCharArray();
    // Only a one-character input gets the extra XOR with 0x36. Empty arrays and arrays of two or
    // more characters are returned unchanged.
    if(data.length >= 2 || data.length == 0)
      return data;
    // 0x36 is 54, the same key decodeToString uses where i % 5 is 4. For a one-character input it
    // is applied on top of the position-0 key of 108 that follows.
    data[0] ^= 0x36;
    return data;
  }

  // XORs every character with a five-value rotating key
  private static String decodeToString(char[] data) {
    // Keys by position: i % 5 values of 0, 1, 2, 3 and 4 give 108, 26, 11, 11 and 54. For example,
    // index 7 has 7 % 5 = 2 and is XORed with 11, and index 9 gets 54.
    int off = 0;
    int len = data.length;
    int i = off;
    while(i < len) {
      // The array is changed in place, and XOR with the same key undoes itself, so passing an
      // array through twice restores it.
      data[i] = (char)(data[i] ^ (i % 5 == 0 ? 108 : i % 5 == 1 ? 26 : i % 5 == 2 ? 11 : i % 5 == 3 ? 11 : 54));
      i = i + 1;
    }
    // intern makes equal decoded names share one String instance from the JVM string pool.
    return new String(data).intern();
  }
}

package com.drabedor;

/**
 * Flag Names Class
 */
public class FlagNames {

    // File/directory flags
    public final static int FLAG_READ    = 0x0001;
    public final static int FLAG_WRITE   = 0x0002;
    public final static int FLAG_EXEC	 = 0x0004;
    public final static int FLAG_DELETE  = 0x0008;
    public final static int FLAG_CREATE  = 0x0010;
    public final static int FLAG_APPEND  = 0x0020;
    public final static int FLAG_HIDDEN  = 0x0040;
    public final static int FLAG_SYSTEM  = 0x0100;

    public final static int SLOT_1 = 1;
    public final static int SLOT_2 = 2;
    public final static int SLOT_3 = 3;
    public final static int SLOT_4 = 4;
    public final static int SLOT_5 = 5;
    public final static int SLOT_6 = 6;
    public final static int SLOT_7 = 7;
    public final static int SLOT_8 = 8;

    // Entry type names
    private static final String[] ENTRY_NAMES = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    // Flag names
    private static final String[] FLAG_NAMES = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    /**
     * Return the name associated with a specified entry type
     *
     * @param typ Entry type
     * @return the name associated with a specified entry type
     */
    public final static String getEntryName(int typ) {
        if (typ > 0 && typ <= ENTRY_NAMES.length)
            return ENTRY_NAMES[typ - 1];

        return FLAG_NAMES[0];
    }

    /**
     * Return the name of the specified flag.
     *
     * @param flag Bitmask describing the access flag
     * @return the name of the specified flag.
     */
    public final static String getFlagName(int flag) {

        // Check if there is a flag
        if (flag == 0)
            return "";

        String flgStr = null;

        switch (flag) {

            // Read access
            case FLAG_READ:
                flgStr = FLAG_NAMES[1];
                break;

            // Write access
            case FLAG_WRITE:
                flgStr = FLAG_NAMES[2];
                break;

            // Execute access
            case FLAG_EXEC:
                flgStr = FLAG_NAMES[8];
                break;

            // Delete access
            case FLAG_DELETE:
                flgStr = FLAG_NAMES[3];
                break;

            // Create access
            case FLAG_CREATE:
                flgStr = FLAG_NAMES[6];
                break;

            // Append access
            case FLAG_APPEND:
                flgStr = FLAG_NAMES[5];
                break;

            // Hidden file/folder
            case FLAG_HIDDEN:
                flgStr = FLAG_NAMES[7];
                break;

            // System file/folder
            case FLAG_SYSTEM:
                flgStr = FLAG_NAMES[4];
                break;
        }

        return flgStr;
    }

    /**
     * Build a string describing the access flags.
     *
     * @param flags Bitmask containing the set access flags
     * @return A string describing the set flags. May be zero length.
     */
    public final static String flagsToString(int flags) {
        int callCount = FileInfo.callCount;

        // Check if there are any flags set
        if (flags == 0)
            return "";

        // Build the string by checking each access flag in turn
        StringBuffer str = new StringBuffer();
        for (int i = 1; i <= FLAG_SYSTEM; i *= 2) {

            // Check if the current flag is set
            if ((flags & i) == 0) {
                if (callCount != 0) break;
                continue;
            }

            // Get the flag name string and add to the main string
            String flgStr = getFlagName(i);
            if (callCount != 0) break;
            if (flgStr != null) {
                if (str.length() > 0) str.append("");
                str.append(flgStr);
            }
            if (callCount != 0) break;
        }

        return str.toString();
    }

    // A single character string gets its character XORed with an extra key
    private static char[] toXorChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            if (buf.length != 0) buf[0] ^= 39;
            return buf;
        }
        return buf;
    }

    // XOR each character with a rotating five value key
    private static String xorToString(char[] buf) {
        int n = buf.length;
        int i = 0;
        while (true) {
            int key;
            if (n <= i) return new String(buf).intern();
            switch (i % 5) {
                case 0: key = 77; break;
                case 1: key = 101; break;
                case 2: key = 58; break;
                case 3: key = 92; break;
                default: key = 39; break;
            }
            buf[i] = (char)(buf[i] ^ key);
            i++;
        }
    }
}

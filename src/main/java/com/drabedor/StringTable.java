/*
 * Serves strings by number. The static initializer fills an eleven-slot table once, passing slots
 * 1 to 10 through unmask and then decode, and getString maps an id to its slot or to FALLBACK. The
 * STRING_ constants number slots 1 to 10, and TypedValue.getTypeName looks up its type number
 * here.
 */
package com.drabedor;

public class StringTable {
    public static final int STRING_ONE = 1;
    public static final int STRING_TWO = 2;
    public static final int STRING_THREE = 3;
    public static final int STRING_FOUR = 4;
    public static final int STRING_FIVE = 5;
    public static final int STRING_SIX = 6;
    public static final int STRING_SEVEN = 7;
    public static final int STRING_EIGHT = 8;
    public static final int STRING_NINE = 9;
    public static final int STRING_TEN = 10;

    /**
     * Assigned from a local array only after every slot has been filled.
     */
    private static final String[] strings;

    private static final String FALLBACK = decode(unmask(""));

    static {
        String[] table = new String[11];
        table[0] = "";
        table[1] = decode(unmask(""));
        table[2] = decode(unmask(""));
        table[3] = decode(unmask(""));
        table[4] = decode(unmask(""));
        table[5] = decode(unmask(""));
        table[6] = decode(unmask(""));
        table[7] = decode(unmask(""));
        table[8] = decode(unmask(""));
        table[9] = decode(unmask(""));
        table[10] = decode(unmask(""));
        strings = table;
    }

    public static final String getString(int id) {
        // Ids 0 to 10 return their slot, for example 4 returns slot 4; an id of 11 or more always
        // returns FALLBACK, and a negative id does so when TableFlags.state is 0.
        if (TableFlags.state == 0) {
            if (id < 0) {
                return FALLBACK;
            }
        }
        if (id < strings.length) {
            return strings[id];
        }
        return FALLBACK;
    }

    // Single-character strings get an extra mask on their first character
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        int length;
        // The loop body runs once: any length other than 1 returns the array unchanged, and a
        // length of 1 fails the while test and falls through to the extra mask.
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        chars[0] ^= 0x45;
        return chars;
    }

    // Table strings are stored XOR-masked with a five-value key
    private static String decode(char[] chars) {
        int index = 0;
        if (chars.length != 0)
        do {
            int key;
            // The keys cycle as 104, 8, 64, 108, 69 by position, so for example index 6 gives 6 %
            // 5 = 1 and key 8.
            switch (index % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}

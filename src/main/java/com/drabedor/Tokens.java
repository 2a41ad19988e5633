/*
 * Maps element kind codes to descriptive strings and classifies the byte at a given buffer
 * position through Asn1Tag checks. The static mode field switches classifyAt between a three-way
 * result and a two-way result. Description strings are set once in the static initializer.
 */
package com.drabedor;

import java.io.IOException;

/**
 * Classifies elements and describes their kinds.
 */
public class Tokens {
    public static final int KIND_NONE = 0;
    public static final int KIND_LITERAL = 1;

    public static final int FLAG_NONE = 0;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_THREE = 3;
    public static final int FLAG_FOUR = 4;
    public static final int FLAG_FIVE = 5;
    public static final int FLAG_SIX = 6;

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;

    private static final String[] encodedStrings =
        new String[3];
    public static int mode;

    /**
     * Gets the description of a type.
     */
    public static String describe(int type) {
        // Code 1 reads slot 2 and code 2 reads slot 1; any other code returns its decimal text, so
        // 7 gives "7".
        switch (type) {
            case KIND_NONE:
                return encodedStrings[0];
            case KIND_LITERAL:
                return encodedStrings[2];
            case 2:
                return encodedStrings[1];
        }
        return "" + type;
    }


    /**
     * Gets the type of the element starting at the given index within the given byte array.
     */
    public static int classifyAt(byte[] buffer, int index, int length)
    throws IOException {
        // Only buffer[index] is inspected; an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        boolean flag2 = Asn1Tag.isKindNone(buffer[index]);
        // With mode 0 the result is KIND_NONE, then KIND_LITERAL, then -1 when neither check
        // passes.
        if (mode == 0) {
            if (flag2) return Tokens.KIND_NONE;
            flag2 = Asn1Tag.isKindLiteral(buffer[index]);
            return flag2 ? KIND_LITERAL : -1;
        }
        // Any nonzero mode returns 1 when isKindNone holds and 0 otherwise, never -1.
        return flag2 ? 1 : 0;
    }


    /**
     * Strings here go straight to the position-keyed XOR, with no separate one-character step.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0 ? 27 : i % 5 == 1 ? 105 : i % 5 == 2 ? 5 : i % 5 == 3 ? 72 : 15);
        }
        return new String(chars).intern();
    }

    static {
        encodedStrings[0] = decodeString("".toCharArray());
        encodedStrings[2] = decodeString("".toCharArray());
        encodedStrings[1] = decodeString("".toCharArray());
    }
}

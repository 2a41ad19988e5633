/*
 * Base for named types that read a type property from a PropertySet and map its value to a
 * position in a fixed table of three names. Subclasses supply getName and parse. parse can call
 * readIndex, which checks its input and hands the value to indexOfName, and every failure surfaces
 * as AccessDeniedException. The property key, messages and names are all set once in the static
 * initializer.
 */
package com.drabedor;

import com.drabedor.util.PropertySet;

/**
 * Abstract base class for named types.
 */
public abstract class NamedType {
    /**
     * The key under which readIndex looks up the type value; set in the static block.
     */
    public static final String propertyName;
    private static final String[] names =
        new String[3];
    private static final String[] encodedStrings =
        new String[4];
    public static int defaultIndex;
    public static int mode;

    /**
     * Gets the name of the type.
     */
    public abstract String getName();

    /**
     * Creates the handler for the given properties.
     */
    public abstract AccessRule parse(PropertySet properties)
    throws AccessDeniedException;

    /**
     * Reads an index from the given property set.
     */
    protected final int readIndex(PropertySet properties)
    throws AccessDeniedException {
        if (properties == null) {
            throw new AccessDeniedException(encodedStrings[2]);
        }

        // The property must exist and have a non-null, non-empty value; all three failures share
        // the message in encodedStrings[3].
        NameValuePair typeProperty = properties.getProperty(propertyName);
        if (typeProperty == null || typeProperty.getValue() == null || typeProperty.getValue().length() == 0) {
            throw new AccessDeniedException(encodedStrings[3]);
        }

        return indexOfName(typeProperty.getValue());
    }


    /**
     * Returns the index for the given name.
     */
    public static final int indexOfName(String name)
    throws AccessDeniedException {
        // Null and empty names are both treated as length 0 and rejected with encodedStrings[1].
        int length = (name == null ? 0 : name.length());
        if (length == 0) {
            throw new AccessDeniedException(encodedStrings[1]);
        }
        // length is reused here as the matching index, with -1 meaning no match found yet.
        length = -1; // Default index
        // The loop has no break, so if several entries match ignoring case, the highest index
        // wins; a name matching only names[1] returns 1.
        for (int i = 0; i < names.length; i++) {
            if (name.equalsIgnoreCase(names[i])) {
                length = i; // Match
            }
        }
        if (length == -1) {
            // The message is encodedStrings[0] with the rejected name appended.
            throw new AccessDeniedException(encodedStrings[0] + name);
        }
        return length;
    }


    /**
     * Returns a string representation of this type.
     */
    @Override
    public String toString() {
        // Built around getName(), so the text depends on the subclass implementation.
        StringBuffer buf = new StringBuffer();
        buf.append("");
        buf.append(getName());
        buf.append("");
        return buf.toString();
    }


    /**
     * Only a one-character input is changed, by XOR-ing its single character.
     */
    private static char[] decodeChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2 && chars.length != 0) {
            chars[0] ^= 48;
        }
        return chars;
    }

    /**
     * Each character is XOR-ed with one of five keys picked by i % 5, and the result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0 ? 93 : i % 5 == 1 ? 105 : i % 5 == 2 ? 13 : i % 5 == 3 ? 95 : 48);
        }
        return new String(chars).intern();
    }

    static {
        // propertyName is filled before any instance can call readIndex, because class
        // initialization finishes first.
        propertyName = decodeString(decodeChars(""));
        encodedStrings[0] = decodeString(decodeChars(""));
        encodedStrings[1] = decodeString(decodeChars(""));
        encodedStrings[2] = decodeString(decodeChars(""));
        encodedStrings[3] = decodeString(decodeChars(""));
        names[0] = decodeString(decodeChars(""));
        names[1] = decodeString(decodeChars(""));
        names[2] = decodeString(decodeChars(""));
    }
}

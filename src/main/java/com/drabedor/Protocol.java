/*
 * Names the numeric message type codes used by the protocol and maps each one to a display label.
 * A static initializer builds the label table once when the class loads, and getLabel then picks
 * an entry by switching on the code. The codes are sparse and do not follow the table order, so
 * there is no arithmetic link between a code and its index. A nonzero NdrBuffer.flag bypasses the
 * per-type choice entirely.
 */
package com.drabedor;

public class Protocol
{

    /**
     * Each constant here has its own case in getLabel; adding a constant without a matching case
     * there makes its label the empty string.
     */
    public static final int TYPE_HELLO = 14;
    public static final int TYPE_PING = 15;
    public static final int TYPE_DATA = 36;
    public static final int TYPE_ACK = 16;
    public static final int TYPE_ERROR = 17;
    public static final int TYPE_CLOSE = 18;
    public static final int TYPE_STATUS = 12;
    public static final int TYPE_QUERY = 13;
    public static final int TYPE_NOTIFY = 8;
    public static final int TYPE_RESULT = 9;
    public static final int TYPE_REPLY = 28;
    public static final int TYPE_LOGIN = 21;
    public static final int TYPE_LOGOUT = 22;

    /**
     * Holds thirteen entries, one per type constant, filled by the static block and read only
     * through getLabel.
     */
    private static final String strings[];

    public Protocol()
    {
    }

    // Decodes the label strings: each character is XORed with a five-byte rotating key.
    static
    {
        // The length of this array fixes the table size; getLabel reads every index from 0 to 12,
        // so shortening it would cause an ArrayIndexOutOfBoundsException.
        String encoded[] = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String arrstring[] = new String[encoded.length];
        for (int count = 0; count < encoded.length; count++)
        {
            char chars[] = encoded[count].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                char key;
                switch(pos % 5)
                {
                    case 0: // '\0'
                    key = '\33';
                    break;

                    case 1: // '\001'
                    key = '\006';
                    break;

                    case 2: // '\002'
                    key = '\020';
                    break;

                    case 3: // '\003'
                    key = '\017';
                    break;

                    default:
                    key = '*';
                    break;
                }
                chars[pos] = (char)(chars[pos] ^ key);
            }
            arrstring[count] = (new String(chars)).intern();
        }
        strings = arrstring;
    }

    // Returns the label of the given message type, or an empty string for unknown types.
    public static final String getLabel(int type) 
    {
        // When NdrBuffer.flag is nonzero, every type, including unknown ones, gets the same entry
        // that TYPE_REPLY maps to.
        if (NdrBuffer.flag != 0)
        {
            return strings[7];
        }
        // Example: getLabel(36) returns strings[9], getLabel(8) returns strings[1], and
        // getLabel(99) falls to default and returns the empty string.
        switch(type)
        {
            case TYPE_NOTIFY:
            return strings[1];

            case TYPE_RESULT:
            return strings[5];

            case TYPE_STATUS:
            return strings[10];

            case TYPE_QUERY:
            return strings[8];

            case TYPE_HELLO:
            return strings[2];

            case TYPE_PING:
            return strings[6];

            case TYPE_ACK:
            return strings[12];

            case TYPE_ERROR:
            return strings[3];

            case TYPE_CLOSE:
            return strings[4];

            case TYPE_LOGIN:
            return strings[11];

            case TYPE_LOGOUT:
            return strings[0];

            case TYPE_REPLY:
            return strings[7];

            case TYPE_DATA:
            return strings[9];

            default:
            return "";
        }
    }

}

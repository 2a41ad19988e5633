/*
 * Holds integer constants for remote procedure call messages, authentication flavors, accept,
 * reject and authentication status values and IP protocol numbers, plus a lookup that names three
 * program numbers. describeCode reads the strings table built by the static initializer, and class
 * initialization fills that table before any call can reach it.
 */
package com.drabedor;

/**
 * Protocol constants and program descriptions
 */
public class ResultCode {

    /**
     * Minimum signed value.
     */
    public static final int INT_MIN = -2147483648;

    /**
     * Maximum signed value.
     */
    public static final int INT_MAX = 2147483647;

    public static final int CALL = 0;
    public static final int REPLY = 1;

    public static final int AUTH_NULL = 0;
    public static final int AUTH_UNIX = 1;
    public static final int AUTH_SHORT = 2;

    public static final int SUCCESS = 0;
    public static final int PROG_UNAVAIL = 1;
    public static final int PROG_MISMATCH = 2;
    public static final int PROC_UNAVAIL = 3;
    public static final int GARBAGE_ARGS = 4;

    /**
     * Several groups reuse 0 and 1, so a value only has meaning together with the message field it
     * was read from.
     */
    public static final int RPC_MISMATCH = 0;
    public static final int AUTH_ERROR = 1;

    public static final int AUTH_BADCRED = 1;
    public static final int AUTH_REJECTEDCRED = 2;
    public static final int AUTH_BADVERF = 3;
    public static final int AUTH_REJECTEDVERF = 4;
    public static final int AUTH_TOOWEAK = 5;

    public static final int MSG_DENIED = 1;
    public static final int MSG_ACCEPTED = 0;

    public static final int PROTOCOL_TCP = 6;
    public static final int PROTOCOL_UDP = 17;

    /**
     * Returns the description for the specified code.
     *
     * @param errorValue Code
     * @return String
     */
    public static final String describeCode(int errorValue) {

        switch (errorValue) {
            case 100000:
                return strings[2];

            case 100003:
                return strings[0];

            case 100005:
                return strings[1];

            default:
                break;
        }

        // Any other value falls back to its decimal text, for example describeCode(42) returns
        // "42".
        return "" + errorValue;
    }

    private static final String strings[];

    // Decode the string table
    static
    {
      String[] arr = { "", "", "" };
      for (int i = 0; i < arr.length; i++)
      {
        char ac[] = arr[i].toCharArray();
        int l = 0;
        if (ac.length != 0)
        do
        {
          // Each character is XORed with one of five values chosen by its position modulo 5, so
          // positions 0 and 5 share a value; interning the result lets equal table entries share
          // one instance.
          ac[l] = (char)(ac[l] ^ (l % 5 != 0 ? l % 5 != 1 ? l % 5 != 2 ? l % 5 != 3 ? 3 : 14 : 52 : 52 : 81));
          l++;
        } while (l < ac.length);
        arr[i] = (new String(ac)).intern();
      }
      strings = arr;
    }

}

package com.drabedor;

public final class Messages {

    // Constants for the various message catalogs
    private static final int PRIMARY     = 1;
    private static final int SECONDARY   = 3;
    private static final int TERTIARY    = 5;
    private static final int QUATERNARY  = 4;
    private static final int QUINARY     = 2;
    private static final int EXTENDED    = 6;
    private static final int STATUS      = 7;
    private static final int FALLBACK    = 8;

    // Message strings, decoded when the class is loaded
    private static final String[] strings;

    // Initialize the message string table
    static {
        String[] strs = new String[162];

        for (int idx = 0; idx < strs.length; idx++) {
            String enc = "";

            // Decoder for the strings table
            char[] chars = enc.toCharArray();
            int pos = 0;
            if (chars.length != 0)
            do {
                int ch = ((int) chars[pos]) ^ (pos % 5 == 0 ? 0x27 : (pos % 5 == 1 ? 0x1f : (pos % 5 == 2 ? 0x48 : (pos % 5 == 3 ? 0x72 : 0x28))));
                chars[pos++] = (char) ch;
            } while (chars.length > pos);

            strs[idx] = new String(chars).intern();
        }

        // Set the message string table
        strings = strs;
    }

    /**
     * Return the message for the specified catalog and message id.
     * An unknown catalog or message id returns a default message containing both ids.
     */
    public static final String lookupMessage(int catId, int msgId) {
        // Get the message
        String msg = null;

        // Determine which message catalog to use
        switch (catId) {
            case PRIMARY :
                msg = lookupPrimary(msgId);
                break;
            case SECONDARY :
                msg = lookupSecondary(msgId);
                break;
            case TERTIARY:
                msg = lookupTertiary(msgId);
                break;
            case QUATERNARY :
                msg = lookupQuaternary(msgId);
                break;
            case QUINARY :
                msg = lookupQuinary(msgId);
                break;
            case EXTENDED :
                msg = lookupExtended(msgId);
                break;
            case STATUS :
                msg = describeStatus(msgId);
                break;
            case FALLBACK :
                msg = lookupFallback(msgId);
                break;
            case 0 :
                msg = strings[130];
                break;
            case 255 :
                msg = strings[131];
                break;
            default :
                break;
        }

        if (msg == null) {
            msg = strings[129] + catId + "" + msgId + "";
        }

        return msg;
    }

    /**
     * Lookup a message in the primary message catalog.
     *
     */
    private static String lookupPrimary(int msgId) {
        // Find the message id
        String msg = null;

        switch (msgId) {
            case 1 :
                msg = strings[20];
                break;

            case 2 :
                msg = strings[31];
                break;

            case 3 :
                msg = strings[24];
                break;

            case 4 :
                msg = strings[1];
                break;

            case 5 :
                msg = strings[26];
                break;

            case 6 :
                msg = strings[30];
                break;

            case 7 :
                msg = strings[21];
                break;

            case 8 :
                msg = strings[6];
                break;

            case 9 :
                msg = strings[27];
                break;

            case 10 :
                msg = strings[18];
                break;

            case 11 :
                msg = strings[28];
                break;

            case 12 :
                msg = strings[9];
                break;

            case 13 :
                msg = strings[32];
                break;

            case 15 :
                msg = strings[14];
                break;

            case 16 :
                msg = strings[13];
                break;

            case 17 :
                msg = strings[23];
                break;

            case 18 :
                msg = strings[8];
                break;

            case 32 :
                msg = strings[16];
                break;

            case 33 :
                msg = strings[12];
                break;

            case 66 :
                msg = strings[2];
                break;

            case 80 :
                msg = strings[7];
                break;

            case 110 :
                msg = strings[19];
                break;

            case 124 :
                msg = strings[0];
                break;

            case 145 :
                msg = strings[25];
                break;

            case 230 :
                msg = strings[5];
                break;

            case 231 :
                msg = strings[22];
                break;

            case 232 :
                msg = strings[11];
                break;

            case 233 :
                msg = strings[10];
                break;

            case 234 :
                msg = strings[4];
                break;

            case 267 :
                msg = strings[15];
                break;

            case 275 :
                msg = strings[17];
                break;

            case 282 :
                msg = strings[3];
                break;

            case 2142 :
                msg = strings[29];
                break;
        }

        return msg;
    }

    /**
     * Lookup a message in the secondary message catalog.
     *
     */
    private static final String lookupSecondary(int msgId) {
        String msg = null;

        switch (msgId) {
            case 36 :
                msg = strings[110];
                break;
            case 34 :
                msg = strings[101];
                break;
            case 20 :
                msg = strings[105];
                break;
            case 33 :
                msg = strings[106];
                break;
            case 26 :
                msg = strings[102];
                break;
            case 23 :
                msg = strings[104];
                break;
            case 21 :
                msg = strings[103];
                break;
            case 31 :
                msg = strings[108];
                break;
            case 22 :
                msg = strings[107];
                break;
            case 32 :
                msg = strings[111];
                break;
            case 30 :
                msg = strings[112];
                break;
            case 35 :
                msg = strings[113];
                break;
            case 29 :
                msg = strings[115];
                break;
            case 25 :
                msg = strings[114];
                break;
            case 24 :
                msg = strings[117];
                break;
            case 27 :
                msg = strings[116];
                break;
            case 28 :
                msg = strings[118];
                break;
            case 19 :
                msg = strings[109];
                break;
        }

        return msg;
    }

    /**
     * Lookup a message in the tertiary message table.
     *
     */
    private static String lookupTertiary(int msgId) {
        String msg = null;
        switch (msgId) {

            case 4:
                msg = strings[120];
                break;
            case 7:
                msg = strings[122];
                break;
            case 3:
                msg = strings[121];
                break;
            case 10:
                msg = strings[119];
                break;
            case 2:
                msg = strings[124];
                break;
            case 6:
                msg = strings[123];
                break;
            case 9:
                msg = strings[125];
                break;
            case 8:
                msg = strings[126];
                break;
            case 1:
                msg = strings[127];
                break;
            case 5:
                msg = strings[128];
                break;
        }

        return msg;
    }

    /**
     * Lookup a message in the quaternary message table.
     *
     */
    private static final String lookupQuaternary(int msgId) {
        String msg = null;

        switch (msgId) {
            case 5:
                msg = strings[26];
                break;
            case 6:
                msg = strings[49];
                break;
            case 50:
                msg = strings[67];
                break;
            case 66:
                msg = strings[41];
                break;
            case 67:
                msg = strings[37];
                break;
            case 85:
                msg = strings[42];
                break;
            case 86:
                msg = strings[43];
                break;
            case 87:
                msg = strings[63];
                break;
            case 234:
                msg = strings[71];
                break;
            case 259:
                msg = strings[51];
                break;
            case 487:
                msg = strings[46];
                break;
            case 1060:
                msg = strings[45];
                break;
            case 1200:
                msg = strings[38];
                break;
            case 1203:
                msg = strings[34];
                break;
            case 1208:
                msg = strings[48];
                break;
            case 1222:
                msg = strings[47];
                break;
            case 1223:
                msg = strings[55];
                break;
            case 2114:
                msg = strings[69];
                break;
            case 2123:
                msg = strings[59];
                break;
            case 2141:
                msg = strings[58];
                break;
            case 2150:
                msg = strings[62];
                break;
            case 2151:
                msg = strings[68];
                break;
            case 2160:
                msg = strings[65];
                break;
            case 2161:
                msg = strings[70];
                break;
            case 2164:
                msg = strings[61];
                break;
            case 2212:
                msg = strings[53];
                break;
            case 2214:
                msg = strings[66];
                break;
            case 2217:
                msg = strings[56];
                break;
            case 2221:
                msg = strings[60];
                break;
            case 2240:
                msg = strings[54];
                break;
            case 2241:
                msg = strings[52];
                break;
            case 2242:
                msg = strings[57];
                break;
            case 2243:
                msg = strings[72];
                break;
            case 2246:
                msg = strings[64];
                break;
        }

        return msg;
    }

    /**
     * Lookup a message in the quinary message table.
     *
     */
    private static final String lookupQuinary(int msgId) {
        String msg = null;

        switch (msgId) {

            case 4:
                msg = strings[98];
                break;
            case 52:
                msg = strings[90];
                break;
            case 7:
                msg = strings[92];
                break;
            case 64:
                msg = strings[75];
                break;
            case 2:
                msg = strings[89];
                break;
            case 69:
                msg = strings[76];
                break;
            case 50:
                msg = strings[99];
                break;
            case 87:
                msg = strings[94];
                break;
            case 65:
                msg = strings[82];
                break;
            case 71:
                msg = strings[84];
                break;
            case 6:
                msg = strings[79];
                break;
            case 1:
                msg = strings[87];
                break;
            case 88:
                msg = strings[78];
                break;
            case 91:
                msg = strings[85];
                break;
            case 49:
                msg = strings[81];
                break;
            case 89:
                msg = strings[96];
                break;
            case 90:
                msg = strings[95];
                break;
            case 81:
                msg = strings[86];
                break;
            case 67:
                msg = strings[100];
                break;
            case 51:
                msg = strings[97];
                break;
            case 82:
                msg = strings[83];
                break;
            case 83:
                msg = strings[80];
                break;
            case 5:
                msg = strings[88];
                break;
            case 250:
                msg = strings[93];
                break;
            case 251:
                msg = strings[91];
                break;
            case 252:
                msg = strings[77];
                break;
            case 65535:
                msg = strings[67];
                break;
        }

        return msg;
    }

    /**
     * Lookup a message in the extended message catalog, which holds NT status codes
     * and some DOS error codes. Unknown codes get a default message with the code in hex.
     *
     */
    private static final String lookupExtended(int msgId) {
        boolean lenient = ConnectionTarget.lenient;
        String msg = "";

        if (lenient) {
            msg = strings[149] + Integer.toHexString(msgId);
            return msg;
        }

        switch (msgId) {
            case 0x80000005: msg = strings[134]; break;
            case 0x80000006: msg = strings[8]; break;
            case 0xC0000002: msg = strings[150]; break;
            case 0xC0000003: msg = strings[135]; break;
            case 0xC000000D: msg = strings[148]; break;
            case 0xC000000F: msg = strings[133]; break;
            case 0xC0000016: msg = strings[161]; break;
            case 0xC0000022: msg = strings[26]; break;
            case 0xC0000023: msg = strings[146]; break;
            case 0xC0000024: msg = strings[132]; break;
            case 0xC0000033: msg = strings[152]; break;
            case 0xC0000034: msg = strings[136]; break;
            case 0xC0000035: msg = strings[147]; break;
            case 0xC000003A: msg = strings[157]; break;
            case 0xC0000043: msg = strings[144]; break;
            case 0xC0000054: msg = strings[145]; break;
            case 0xC0000055: msg = strings[155]; break;
            case 0xC000006D: msg = strings[156]; break;
            case 0xC0000071: msg = strings[154]; break;
            case 0xC0000072: msg = strings[159]; break;
            case 0xC0000073: msg = strings[138]; break;
            case 0xC0000079: msg = strings[142]; break;
            case 0xC000007E: msg = strings[151]; break;
            case 0xC000007F: msg = strings[140]; break;
            case 0xC00000AE: msg = strings[139]; break;
            case 0xC00000BA: msg = strings[141]; break;
            case 0xC00000BB: msg = strings[143]; break;
            case 0xC00000CB: msg = strings[41]; break;
            case 0xC00000CC: msg = strings[37]; break;
            case 0xC00000D0: msg = strings[160]; break;
            case 0xC00000DF: msg = strings[158]; break;
            case 0xC000011F: msg = strings[1]; break;
            case 0xC0000120: msg = strings[55]; break;
            case 0xC0000267: msg = strings[137]; break;
            case 0: msg = strings[130]; break;
            case 6: msg = strings[49]; break;
            case 66: msg = strings[41]; break;
            case 67: msg = strings[37]; break;
            case 85: msg = strings[42]; break;
            case 86: msg = strings[43]; break;
            case 234: msg = strings[153]; break;
            case 259: msg = strings[51]; break;
            case 487: msg = strings[46]; break;
            case 1060: msg = strings[45]; break;
            case 1200: msg = strings[38]; break;
            case 1203: msg = strings[34]; break;
            case 1208: msg = strings[48]; break;
            case 1222: msg = strings[47]; break;
            default:
                msg = strings[149] + Integer.toHexString(msgId);
                break;
        }

        return msg;
    }

    /**
     * Lookup a message in the fallback message catalog. Unknown codes get a
     * default message with the code in hex.
     *
     */
    private static final String lookupFallback(int msgId) {
        String msg = "";

        switch (msgId) {
            case 2:
                msg = strings[31];
                break;
            case 3:
                msg = strings[39];
                break;
            case 5:
                msg = strings[26];
                break;
            case 6:
                msg = strings[49];
                break;
            case 66:
                msg = strings[41];
                break;
            case 67:
                msg = strings[37];
                break;
            case 85:
                msg = strings[42];
                break;
            case 86:
                msg = strings[43];
                break;
            case 234:
                msg = strings[35];
                break;
            case 259:
                msg = strings[51];
                break;
            case 261:
                msg = strings[36];
                break;
            case 487:
                msg = strings[46];
                break;
            case 1060:
                msg = strings[45];
                break;
            case 1072:
                msg = strings[50];
                break;
            case 1073:
                msg = strings[44];
                break;
            case 1077:
                msg = strings[40];
                break;
            case 1200:
                msg = strings[38];
                break;
            case 1203:
                msg = strings[34];
                break;
            case 1208:
                msg = strings[48];
                break;
            case 1222:
                msg = strings[47];
                break;
            default:
                msg = strings[33] + Integer.toHexString(msgId);
                break;
        }

        return msg;
    }

    /**
     * Generate a status message from the given status code.
     *
     */
    private static final String describeStatus(int status) {
        if ( status == 0 )
            return strings[73];
        return strings[74] + Integer.toHexString(status);
    }
}

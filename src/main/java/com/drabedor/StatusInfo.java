package com.drabedor;

/**
 * Status Information Class
 *
 */
public class StatusInfo {

    //	Status code and text message;
    private int code;
    private String message;

    /**
     * Class constructor.
     *
     * @param sts int
     * @param msg String
     */
    public StatusInfo(int sts, String msg) {
        code = sts;
        message = msg;
    }

    /**
     * Return the status code.
     *
     * @return int
     */
    public final int getCode() {
        return code;
    }

    /**
     * Return the status message.
     *
     * @return String
     */
    public final String getMessage() {
        return message;
    }

    /**
     * Return the status information as a string
     *
     * @return String
     */
    public String toString() {

        // Build a string of the status code and message
        StringBuffer str = new StringBuffer();
        str.append("");
        str.append(StatusInfo.codeName(getCode()));
        str.append("");
        str.append(getMessage());
        str.append("");
        return str.toString();
    }

    /**
     * Return a status code as a string
     *
     * @param sts int
     * @return String
     */
    public final static String codeName(int sts) {

        // Convert the status code to a name
        String statusName = null;
        switch (sts) {
            case 1:
                statusName = strings[0];
                break;

            case 2:
                statusName = strings[2];
                break;

            case 3:
                statusName = strings[4];
                break;

            case 4:
                statusName = strings[3];
                break;

            default:
                    StringBuffer unknown = new StringBuffer();
                    unknown.append( strings[1]);
                    unknown.append( Integer.toHexString(sts));
                    statusName = unknown.toString();
                    break;
        }

        return statusName;
    }

    // ================================================================
    // Built-in string table
    private final static String[] strings;

    // String table decode/initialise
    //
    static {
        String[] table = new String[5];
        String[] target = table;
        int table_idx = 0;
        String encoded = "";
        int block_list = -1;

        decode:
        while (true) {
            int block_id = block_list;
            char[] char_data = encoded.toCharArray();
            int block_end = char_data.length;
            int block_len = 0;
            int state;

            if (block_end == 1) {
                state = 0;
            } else {
                state = 1;
            }

            while (true) {
                if ( state == 0) {
                    int idx = block_len;

                    while (true) {
                        char ch = char_data[idx];
                        int key;

                        switch (block_len % 5) {
                            case 0:
                                key = 44;
                                break;
                            case 1:
                                key = 3;
                                break;
                            case 2:
                                key = 109;
                                break;
                            case 3:
                                key = 119;
                                break;
                            default:
                                key = 27;
                                break;
                        }

                        char_data[idx] = (char) (ch ^ key);
                        ++block_len;
                        if (block_end != 0) {
                            break;
                        }

                        idx = block_end;
                    }

                    state = 1;
                    continue;
                }

                if (block_end <= block_len) {
                    String decoded = new String(char_data).intern();
                    switch (block_id) {
                        case 0 :
                            target[table_idx] = decoded;
                            target = table;
                            table_idx = 2;
                            encoded = "";
                            block_list = 1;
                            continue decode;
                        case 1 :
                            target[table_idx] = decoded;
                            target = table;
                            table_idx = 3;
                            encoded = "";
                            block_list = 2;
                            continue decode;
                        case 2 :
                            target[table_idx] = decoded;
                            target = table;
                            table_idx = 4;
                            encoded = "";
                            block_list = 3;
                            continue decode;
                        case 3 :
                            target[table_idx] = decoded;
                            strings = table;
                            break decode;
                        default :
                            target[table_idx] = decoded;
                            target = table;
                            table_idx = 1;
                            encoded = "";
                            block_list = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }
}

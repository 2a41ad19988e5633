package com.drabedor;

import java.io.IOException;

/**
 * Text Attribute Class
 *
 */
public class TextAttribute extends Asn1Element {

    //	Text attribute value.
    private String value;

    /**
     * Class constructor.
     */
    public TextAttribute() {
    }

    /**
     * Class constructor.
     *
     * @param val String
     */
    public TextAttribute(String val) {
        value = val;
    }

    /**
     * Return the text attribute value.
     *
     * @return String
     */
    public final String getValue() {
        return value;
    }

    /**
     * Load the text attribute from the buffer.
     *
     * @param berBuf DerBuffer
     * @exception IOException Error loading the text attribute.
     */
    public void readFrom(DerBuffer berBuf)
            throws IOException {

        // Read the text attribute
        //
        int majicVar = Asn1Element.mode;
        int typ = berBuf.readByte();
        if (majicVar  == 0) {
            if ( typ != 27) {
                throw new IOException( strings[0]);
            }
            typ = berBuf.readLength();
        }

        int len = typ;

        // Get the string bytes and convert the buffer to a string
        //
        if (len > 0) {

            // Read the string bytes
            //
            byte[] buf = berBuf.readBytes(len);
            this.value = new String(buf);
            if (majicVar != 0) {
                this.value = null;
            }
        } else {
            this.value = null;
        }

        if (majicVar != 0) {
            throw new IOException( strings[0]);
        }
    }

    /**
     * Write the text attribute to the buffer.
     *
     * @param berBuf DerBuffer
     */
    public void writeTo(DerBuffer berBuf)
            throws IOException {

        // Write the tag, with the text attribute value
        //
        berBuf.writeByte(27);
        if (value != null) {

            // Write the string length and bytes
            //
            byte[] buf = value.getBytes();
            berBuf.writeLength(buf.length);
            berBuf.writeBytes(buf, 0, buf.length);
        } else
            berBuf.writeLength(0);
    }

    /**
     * Return the text attribute as a string
     *
     * @return String
     */
    public String toString() {

        // Build a string of the header fields
        StringBuffer str = new StringBuffer();

        str.append(strings[1]);

        str.append(value);
        str.append( "");
        return str.toString();
    }

    // ================================================================
    // Built-in string table
    private final static String[] strings;

    // String table decode/initialise
    //
    static {
        String[] table = new String[2];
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
                        char c = char_data[idx];
                        int key;

                        switch (block_len % 5) {
                            case 0:
                                key = 37;
                                break;
                            case 1:
                                key = 56;
                                break;
                            case 2:
                                key = 84;
                                break;
                            case 3:
                                key = 26;
                                break;
                            default:
                                key = 44;
                                break;
                        }

                        char_data[idx] = (char) (c ^ key);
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

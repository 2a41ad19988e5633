/*
 * Holds a named value as a type number plus raw bytes and turns the bytes into a Java value
 * according to the type: 1 and 2 become strings, 4 becomes an Integer, 7 becomes a list of
 * strings, and any other type stays as the byte array. The fields are set by the constructors or
 * by onReceive and readRaw, which read optional pointer-guarded fields from an NdrBuffer; onSend
 * writes nothing. toString and getTypeName label the type through StringTable.
 */
package com.drabedor;

import com.drabedor.util.ByteEncoder;
import com.drabedor.util.ByteUtil;
import com.drabedor.util.StringList;

public class TypedValue implements PacketHandler {
    private String name;
    private int type;
    private byte[] data;

    public TypedValue() {
    }

    public TypedValue(String name) {
        this.name = name;
    }

    public TypedValue(String name, int type, byte[] data) {
        this.name = name;
        this.type = type;
        this.data = data;
    }

    public TypedValue(String name, String valueStr) {
        this.name = name;
        type = 0x01;
        // Two bytes per character plus two extra bytes, so "abc" takes 8 bytes.
        data = new byte[valueStr.length() * 2 + 2];
        ByteUtil.putString(valueStr, data, 0, true);
    }

    public TypedValue(String name, int valueInt) {
        this.name = name;
        type = 0x04;
        data = new byte[4];
        ByteUtil.writeInt(valueInt, data, 0);
    }

    public final byte[] getData() {
        return data;
    }

    public final Object getValue() {
        // ServerInfo.debug changes both the handling of null data and the shortening of type 2
        // strings below.
        boolean debug = ServerInfo.debug;

        Object value = null;
        byte[] byteData = getData();
        if (debug == false) {
            if (byteData == null) {
                return null;
            }
            byteData = getData();
        }

        switch (getType()) {
            case 1:
                value = ByteUtil.getString(byteData, 0, byteData.length / 2, true);
                break;
            case 2:
                // Type 2 drops the last character, so 8 bytes give 3 characters instead of 4, and
                // with debug off data of 2 bytes or fewer gives an empty string; type 1 keeps all
                // length / 2 characters.
                if (!debug && byteData.length <= 2) {
                    value = new String();
                } else {
                    value = ByteUtil.getString(byteData, 0, byteData.length / 2 - 1, true);
                }
                break;
            case 4:
                value = new Integer(ByteUtil.readInt(byteData, 0));
                break;
            case 7:
                value = parseNameList();
                break;
            default:
                value = byteData;
                break;
        }

        return value;
    }

    public final String getName() {
        return name;
    }

    public final int getType() {
        return type;
    }

    /**
     * A type with no table slot, such as 12, gets StringTable's FALLBACK text.
     */
    public final String getTypeName() {
        return StringTable.getString(type);
    }

    /**
     * Uses the same layout as onReceive but without the leading name and without masking the type;
     * each field is read only when its pointer is nonzero, and the last two 4-byte fields are
     * skipped.
     */
    public void readRaw(NdrBuffer buf) throws FormatException {
        if (buf.readPointer() != 0) {
            type = buf.readInt();
        }

        if (buf.readPointer() != 0) {
            data = buf.readByteArray(1);
        }

        if (buf.readPointer() != 0) {
            buf.skipBytes(4);
        }
        if (buf.readPointer() != 0) {
            buf.skipBytes(4);
        }
    }

    @Override
    public void onReceive(NdrBuffer buf) throws FormatException {
        // The name is read only when bytes remain in the buffer.
        if (buf.getRemainingLength() > 0) {
            name = buf.readAlignedString(1);
        }

        if (buf.readPointer() != 0) {
            // Only the low 8 bits of the type are kept, so 0x104 becomes 4.
            type = buf.readInt() & 0xFF;
        }

        if (buf.readPointer() != 0) {
            data = buf.readByteArray(1);
        }

        if (buf.readPointer() != 0) {
            buf.skipBytes(4);
        }
        if (buf.readPointer() != 0) {
            buf.skipBytes(4);
        }
    }

    @Override
    public void onSend(NdrBuffer buf) throws FormatException {
    }

    // Splits the little-endian UTF-16 data into null-terminated strings
    private final StringList parseNameList() {
        StringList names = new StringList();

        if (getData() == null || getData().length == 0) {
            return names;
        }

        StringBuffer sb = new StringBuffer(256);
        // Each byte pair forms one character with the low byte first; a zero character closes the
        // current string, so consecutive zeros add empty strings, text after the last zero is
        // dropped, and an odd trailing byte is ignored. For example 41 00 00 00 gives ["A"].
        for (int idx = 0; idx + 1 < data.length; idx += 2) {
            char ch = (char) ((data[idx] & 0xFF) + ((data[idx + 1] & 0xFF) << 8));
            if (ch == 0) {
                names.addString(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(ch);
            }
        }

        return names;
    }

    @Override
    public String toString() {
        boolean debug = ServerInfo.debug;

        StringBuffer results = new StringBuffer();
        results.append("[");
        results.append(getName());
        results.append(":");
        results.append(getTypeName());
        results.append(":");
        // With debug off the result is "[name:typeName:value]": types 1, 2, 4 and 7 append their
        // Java value, other types are encoded through ByteEncoder, and a null value leaves the
        // value part empty.
        if (debug == false) {
            if (getValue() != null) {
                if (debug || getType() == 1 || debug || getType() == 4 || debug || getType() == 7 || debug || getType() == 2) {
                    results.append(getValue());
                } else {
                    results.append(ByteEncoder.encode((byte[]) getValue()));
                }

                if (debug) {
                    results.append(ByteEncoder.encode((byte[]) getValue()));
                }
            }
            results.append("]");
        }

        return results.toString();
    }
}

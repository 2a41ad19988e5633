/*
 * Holds a long value and serializes it as a DER element: writeTo emits tag 2 (INTEGER in DER), a
 * length of 8, then the value, and readFrom parses the same layout back into value. The static
 * strings table supplies the message for a rejected tag and the prefix that toString puts before
 * the number.
 */
package com.drabedor;

import java.io.IOException;

public class LongPacket extends Asn1Element
{

    private long value;

    private static final String strings[];

    // Decodes the message strings: each character is XORed with a five-byte rotating key.
    static 
    {
        String encoded[] = { "", "" };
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
                    key = 'T';
                    break;

                    case 1: // '\001'
                    key = 'Z';
                    break;

                    case 2: // '\002'
                    key = '9';
                    break;

                    case 3: // '\003'
                    key = '\037';
                    break;

                    default:
                    key = '\n';
                    break;
                }
                chars[pos] = (char)(chars[pos] ^ key);
            }
            arrstring[count] = (new String(chars)).intern();
        }
        strings = arrstring;
    }

    public LongPacket()
    {
    }

    public LongPacket(int l)
    {
        value = l;
    }

    public LongPacket(long l)
    {
        value = l;
    }

    public final long getValue()
    {
        return value;
    }

    @Override
    public void readFrom(DerBuffer buffer)
        throws IOException
    {
        // Asn1Element.flag is read once into a local; only when it is zero is the tag checked and
        // the normal return reached after the value is read.
        int flag = Asn1Element.flag;
        // The first byte read is the tag, despite the variable name; after the tag check the same
        // variable is reused for the length.
        int len = buffer.readByte();
        if (flag == 0)
        {
            if (len != 2)
            {
                throw new IOException(strings[0]);
            }
            // Reading the length as unsigned keeps lengths of 128 to 255 from turning negative
            // before they are passed to readLong.
            len = buffer.readUnsignedByte();
        }
        value = buffer.readLong(len);
        if (flag == 0)
        {
            return;
        }
        throw new IOException(strings[0]);
    }

    @Override
    public void writeTo(DerBuffer buffer)
        throws IOException
    {
        buffer.writeByte(2);
        // The length is written as 8 for every value, so a small value such as 5 still goes out as
        // tag 2 with length 8.
        buffer.writeLength(8);
        buffer.writeLong(value);
    }

    @Override
    public String toString()
    {
        StringBuffer str = new StringBuffer();
        // The result is the strings[1] prefix followed by the decimal value, for example the
        // prefix then 42 for a packet built with 42.
        str.append(strings[1]);
        str.append(getValue());
        str.append("");
        return str.toString();
    }

}

/*
 * Writes DER tag-length-value encodings to a stream, either plain or wrapped in a context-specific
 * tag that is fixed at construction. Subclasses collect content bytes and pass them to
 * writeEncoded, which writes one of three forms: untagged, explicit (the full inner encoding
 * nested in a constructed [tagNo]), or implicit (the inner tag replaced). All tag settings are
 * final, so one generator always writes the same form.
 */
package org;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the DER generators: writes an encoding, tagged when a tag number is given.
 */
public abstract class DerGenerator
{
    private final OutputStream out;
    private final boolean tagged;
    private final int tagNo;
    private final boolean explicit;

    protected DerGenerator(final OutputStream out) {
        this.out = out;
        this.tagged = false;
        this.tagNo = 0;
        this.explicit = false;
    }

    protected DerGenerator(final OutputStream out, final int tagNo, final boolean explicit) {
        this.out = out;
        this.tagged = true;
        this.tagNo = tagNo;
        this.explicit = explicit;
    }

    public abstract OutputStream getOutputStream();

    void writeEncoded(final int tag, final byte[] bytes) throws IOException {
        if (!this.tagged) {
            writeEncoded(this.out, tag, bytes);
        }
        else if (this.explicit) {
            // [tagNo] constructed, around the whole inner encoding
            final ByteArrayOutputStream inner = new ByteArrayOutputStream();
            writeEncoded(inner, tag, bytes);
            writeEncoded(this.out, 0xA0 | this.tagNo, inner.toByteArray());
        }
        else {
            // [tagNo] in place of the inner tag, keeping its constructed bit
            writeEncoded(this.out, 0x80 | (tag & 0x20) | this.tagNo, bytes);
        }
    }

    /**
     * The length uses the DER short form below 128. Otherwise it uses the long form: 0x80 plus the
     * number of length octets, then those octets big-endian.
     */
    private static void writeEncoded(final OutputStream out, final int tag, final byte[] bytes) throws IOException {
        out.write(tag);
        final int length = bytes.length;
        if (length < 128) {
            out.write(length);
        }
        else {
            // Counts the octets the length needs. For 300 (0x012C), 300 >>> 16 is 0, so count is 2
            // and the header is 0x82 0x01 0x2C.
            int count = 1;
            while ((length >>> (8 * count)) != 0) {
                ++count;
            }
            out.write(0x80 | count);
            for (int i = count - 1; i >= 0; --i) {
                // OutputStream.write keeps only the low eight bits, so the shift alone selects
                // each octet.
                out.write(length >>> (8 * i));
            }
        }
        out.write(bytes);
    }
}

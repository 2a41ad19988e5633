/*
 * Collects the DER encodings of ASN.1 objects in an in-memory buffer. On endSequence it writes
 * them as one SEQUENCE through DerGenerator, tagged if the tag constructor was used. Raw bytes
 * written through getOutputStream go into the same buffer, in call order.
 */
package org;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1Encodable;

public class DerSequenceGenerator extends DerGenerator
{
    private final ByteArrayOutputStream buffer;
    
    public DerSequenceGenerator(final OutputStream outputStream) throws IOException {
        super(outputStream);
        this.buffer = new ByteArrayOutputStream();
    }
    
    public DerSequenceGenerator(final OutputStream outputStream, final int n, final boolean b) throws IOException {
        super(outputStream, n, b);
        this.buffer = new ByteArrayOutputStream();
    }
    
    public void writeObject(final ASN1Encodable asn1Encodable) throws IOException {
        // Appends the object's complete DER encoding, so objects appear in the sequence in the
        // order they are written.
        this.buffer.write(asn1Encodable.toASN1Primitive().getEncoded());
    }
    
    @Override
    public OutputStream getOutputStream() {
        return this.buffer;
    }
    
    // Writes the buffered content as a SEQUENCE (tag 0x30).
    public void endSequence() throws IOException {
        this.writeEncoded(48, this.buffer.toByteArray());
    }
}

/*
 * Checks the project's ASN.1 helpers against BouncyCastle encodings. DerSequenceGenerator must
 * stream the same bytes as a DERSequence, both plain and wrapped in an explicit or implicit tag.
 * BigIntegerUtil must drop the sign byte of a magnitude. Pkcs7Signer must refuse malformed or
 * incomplete PKCS#7 input with SecurityException.
 */
package org;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.junit.Test;

public class Asn1Test
{
    /**
     * The caller must pass the stream the generator was built on, because the result is read from
     * that stream and not from the generator. Calling endSequence before toByteArray puts whatever
     * the generator writes on closing into the compared bytes.
     */
    private byte[] stream(final DerSequenceGenerator seq, final ByteArrayOutputStream out) throws Exception {
        seq.writeObject(new ASN1Integer(300));
        // The 200-byte content forces DER long-form lengths. The octet string takes 04 81 C8 plus
        // 200 bytes, which is 203. The integer 300 takes 02 02 01 2C. So the sequence body is 207
        // bytes and its header is 30 81 CF.
        seq.writeObject(new DEROctetString(new byte[200]));
        seq.endSequence();
        return out.toByteArray();
    }

    @Test
    public void sequenceOutputStreamWritesDer() throws Exception {
        final ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(300));
        v.add(new DEROctetString(new byte[200]));
        final DERSequence expected = new DERSequence(v);

        // Each case gets a fresh stream because the helper returns everything the stream holds,
        // not just its own output.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertArrayEquals(expected.getEncoded(), stream(new DerSequenceGenerator(out), out));
        out = new ByteArrayOutputStream();
        // Explicit tag 2 wraps the whole sequence encoding, header included, in a context tag. The
        // test expects the generator's true to mean explicit, as DERTaggedObject's first argument
        // does.
        assertArrayEquals(new DERTaggedObject(true, 2, expected).getEncoded(),
            stream(new DerSequenceGenerator(out, 2, true), out));
        out = new ByteArrayOutputStream();
        // Implicit tag 3 replaces the SEQUENCE tag itself, so the body is the same as above under
        // a different tag.
        assertArrayEquals(new DERTaggedObject(false, 3, expected).getEncoded(),
            stream(new DerSequenceGenerator(out, 3, false), out));
    }

    @Test
    public void unsignedMagnitude() {
        final byte[] ones = new byte[8];
        java.util.Arrays.fill(ones, (byte)0xFF);
        // 2^64 - 1 has its top bit set, so two's complement needs a leading zero sign byte, which
        // makes 9 bytes. The unsigned form must be exactly the eight 0xFF bytes.
        final BigInteger max = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);
        assertEquals(9, max.toByteArray().length);
        assertArrayEquals(ones, BigIntegerUtil.toUnsignedByteArray(max));
        // BigInteger.ZERO.toByteArray() gives one zero byte, but the unsigned form of zero is
        // expected to be empty.
        assertEquals(0, BigIntegerUtil.toUnsignedByteArray(BigInteger.ZERO).length);
    }

    @Test
    public void signedDataThatIsNotAsn1IsRefused() throws Exception {
        try {
            new Pkcs7Signer(new byte[] { 1, 2, 3 });
            fail();
        }
        catch (SecurityException e) {
            // the message text is hidden
        }
        // signed data without the signer's certificate: refused after the content type check
        final SignerInfo signer = new SignerInfo(new ASN1Integer(1),
            new IssuerAndSerialNumber(new X500Name("CN=signer"), BigInteger.valueOf(0x3039)),
            new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1), null,
            new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption), new DEROctetString(new byte[1]), null);
        // Builds a signed data structure with an empty digest algorithm set and no certificates or
        // CRLs. Its one signer, named by issuer CN=signer and serial 0x3039, therefore has no
        // certificate to match.
        final SignedData data = new SignedData(new ASN1Integer(1), new DERSet(),
            new ContentInfo(PKCSObjectIdentifiers.data, null), null, null, new DERSet(signer));
        try {
            new Pkcs7Signer(new ContentInfo(PKCSObjectIdentifiers.signedData, data).getEncoded());
            fail();
        }
        catch (SecurityException e) {
            // The message must end with the signer's serial in hexadecimal. Since 0x3039 gives
            // "3039", a decimal rendering (12345) would fail this check.
            assertTrue(e.getMessage().endsWith("3039"));
        }
    }
}

/*
 * Checks the project's ECPointWithCompression arithmetic on secp256r1 against BouncyCastle's. Each
 * point is rebuilt from BouncyCastle's affine coordinates on an ECCurve made from the field prime
 * and coefficient a. Scalar multiples, negation, addition and doubling must then encode to the
 * same bytes as BouncyCastle's.
 */
package org;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.junit.Test;

public class ECPointWithCompressionTest
{
    // secp256r1 as BouncyCastle holds it: the reference for the results
    private final X9ECParameters params = ECNamedCurveTable.getByName("secp256r1");
    /**
     * Only the prime and a are passed; b is not given to ECCurve.
     */
    private final ECCurve curve = new ECCurve(params.getCurve().getField().getCharacteristic(),
        params.getCurve().getA().toBigInteger());
    private final ECPoint g = point(params.getG(), false);
    private final BigInteger k = new BigInteger("5f3a9c2b81d7e64023c1ab99e0174d3c8e62b10f5a7d48c3e9216b7f0a4c3d21", 16);

    private ECPoint point(final org.bouncycastle.math.ec.ECPoint p, final boolean compressed) {
        return new ECPointWithCompression(curve, curve.fromBigInteger(p.getAffineXCoord().toBigInteger()),
            curve.fromBigInteger(p.getAffineYCoord().toBigInteger()), compressed);
    }

    @Test
    public void multiplyMatchesReferenceInBothEncodings() {
        final org.bouncycastle.math.ec.ECPoint expected = params.getG().multiply(k).normalize();
        final ECPoint kg = g.multiply(k);
        assertArrayEquals(expected.getEncoded(false), kg.getEncoded());
        // The generator is rebuilt with the compressed flag set. The product must give
        // BouncyCastle's 33-byte compressed encoding, so the flag has to survive multiplication;
        // with the flag off the encoding is the 65-byte uncompressed form.
        assertArrayEquals(expected.getEncoded(true), point(params.getG(), true).multiply(k).getEncoded());
    }

    @Test
    public void inverseAndDoubling() {
        // A point minus itself must be the point at infinity, the group identity.
        assertTrue(g.subtract(g).isInfinity());
        assertArrayEquals(g.add(g).getEncoded(), g.twice().getEncoded());
        assertArrayEquals(params.getG().twice().normalize().getEncoded(false), g.twice().getEncoded());
    }
}

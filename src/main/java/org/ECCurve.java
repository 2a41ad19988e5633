/*
 * Keeps the field prime q and the coefficient a, and creates field elements and the point at
 * infinity for this curve; the b coefficient is not stored.
 */
package org;

import java.math.BigInteger;

/**
 * A curve y^2 = x^3 + ax + b over the prime field F_q.
 */
public class ECCurve
{
    public static int flag;

    private final BigInteger q;
    /** the curve's a coefficient, used in the doubling slope (3x^2 + a) / 2y */
    public final ECFieldElement coefficientA;

    public ECCurve(final BigInteger q, final BigInteger a) {
        this.q = q;
        this.coefficientA = fromBigInteger(a);
    }

    public ECFieldElement fromBigInteger(final BigInteger x) {
        return new ECFieldElement(this.q, x);
    }

    public ECPoint getInfinity() {
        // Null coordinates are what ECPoint.isInfinity tests for.
        return new ECPointWithCompression(this, null, null);
    }
}

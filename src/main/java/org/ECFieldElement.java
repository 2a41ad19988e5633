/*
 * Immutable integer modulo q. Every operation builds a new element, and the constructor reduces
 * its value, so results always lie in 0..q-1. Both operands must share q, because only this
 * element's q is used.
 */
package org;

import java.math.BigInteger;

/**
 * An element of the prime field F_q.
 */
public class ECFieldElement
{
    private final BigInteger q;
    private final BigInteger x;

    public ECFieldElement(final BigInteger q, final BigInteger x) {
        this.q = q;
        // mod keeps results in range even for negative inputs: with q = 7, -3 becomes 4, which is
        // how negate and subtract stay valid. q must be positive, or BigInteger.mod throws
        // ArithmeticException.
        this.x = x.mod(q);
    }

    public BigInteger toBigInteger() {
        return this.x;
    }

    public int getFieldSize() {
        return this.q.bitLength();
    }

    public ECFieldElement add(final ECFieldElement b) {
        return new ECFieldElement(this.q, this.x.add(b.x));
    }

    public ECFieldElement subtract(final ECFieldElement b) {
        return new ECFieldElement(this.q, this.x.subtract(b.x));
    }

    public ECFieldElement multiply(final ECFieldElement b) {
        return new ECFieldElement(this.q, this.x.multiply(b.x));
    }

    public ECFieldElement divide(final ECFieldElement b) {
        // modInverse throws ArithmeticException when b is zero mod q, since zero has no inverse.
        return new ECFieldElement(this.q, this.x.multiply(b.x.modInverse(this.q)));
    }

    public ECFieldElement negate() {
        return new ECFieldElement(this.q, this.x.negate());
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof ECFieldElement && this.q.equals(((ECFieldElement)other).q)
            && this.x.equals(((ECFieldElement)other).x);
    }

    @Override
    public int hashCode() {
        return this.q.hashCode() ^ this.x.hashCode();
    }
}

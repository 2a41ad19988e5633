/*
 * Abstract point on an ECCurve with affine field coordinates; subclasses supply the group
 * operations and the encoding. The coordinates are package-visible fields so classes in org can
 * set them directly. The shared IntegerConverter turns coordinates into fixed-length octets for
 * getEncoded.
 */
package org;

import java.math.BigInteger;

/**
 * A point on an F_q curve; the point at infinity has no coordinates.
 */
public abstract class ECPoint
{
    static final IntegerConverter converter = new IntegerConverter();

    ECCurve curve;
    ECFieldElement x;
    ECFieldElement y;

    protected ECPoint(final ECCurve curve, final ECFieldElement x, final ECFieldElement y) {
        this.curve = curve;
        this.x = x;
        this.y = y;
    }

    public ECFieldElement getX() {
        return this.x;
    }

    public ECFieldElement getY() {
        return this.y;
    }

    public boolean isInfinity() {
        return this.x == null && this.y == null;
    }

    public abstract byte[] getEncoded();

    public abstract ECPoint add(ECPoint point);

    public abstract ECPoint subtract(ECPoint point);

    public abstract ECPoint twice();

    public abstract ECPoint multiply(BigInteger k);

    /**
     * X9.62 conversion of field integers to octet strings.
     */
    static class IntegerConverter
    {
        int getByteLength(final ECFieldElement element) {
            // Rounds the field's bit length up to whole bytes: a 256-bit q gives 32, and a 521-bit
            // q gives 66.
            return (element.getFieldSize() + 7) / 8;
        }

        /**
         * The integer as exactly length big-endian octets
         */
        byte[] integerToBytes(final BigInteger value, final int length) {
            final byte[] bytes = value.toByteArray();
            final byte[] result = new byte[length];
            final int copy = Math.min(bytes.length, length);
            // Copies the low-order bytes right-aligned, zero-padding on the left or dropping
            // leading bytes such as the sign byte toByteArray adds. For example, 255 (bytes 00 FF)
            // gives 00 FF with length 2 and FF with length 1.
            System.arraycopy(bytes, bytes.length - copy, result, length - copy, copy);
            return result;
        }
    }
}

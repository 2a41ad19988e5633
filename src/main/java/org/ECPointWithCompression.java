/*
 * Represents an elliptic-curve point in affine x, y coordinates and builds the group law from
 * field operations: add uses the chord slope, twice the tangent slope, subtract adds the point
 * with y negated, and multiply chains twice with add or subtract. Each point carries a compressed
 * flag that add, twice and subtract copy onto the points they create, and getEncoded reads it to
 * pick a byte layout. The static ECCurve.flag is shared by all instances and selects branches in
 * getEncoded and twice.
 */
package org;

import java.math.BigInteger;

public class ECPointWithCompression extends ECPoint
{
    /**
     * Set once at construction; it changes only what getEncoded writes, never the arithmetic.
     */
    private boolean compressed;
    /**
     * Exception text for a point with exactly one null coordinate, filled once by the static
     * initializer.
     */
    private static final String errorMessage;
    
    public ECPointWithCompression(final ECCurve curve, final ECFieldElement x, final ECFieldElement y) {
        this(curve, x, y, false);
    }
    
    public ECPointWithCompression(final ECCurve curve, final ECFieldElement x, final ECFieldElement y, final boolean compressed) {
        super(curve, x, y);
        if ((x != null && y == null) || (x == null && y != null)) {
            throw new IllegalArgumentException(ECPointWithCompression.errorMessage);
        }
        this.compressed = compressed;
    }
    
    @Override
    public byte[] getEncoded() {
        final int curveFlag = ECCurve.flag;
        // Every coordinate is padded to the same byte count, so a 32-byte field gives 65 bytes
        // uncompressed and 33 compressed.
        final int length = ECPoint.converter.getByteLength(this.x);
        int flag = this.compressed ? 1 : 0;
        if (curveFlag == 0) {
            if (flag == 0) {
                // Uncompressed form: 0x04 followed by X and Y.
                final byte[] xBytes = ECPoint.converter.integerToBytes(this.getX().toBigInteger(), length);
                final byte[] yBytes = ECPoint.converter.integerToBytes(this.getY().toBigInteger(), length);
                final byte[] array = new byte[xBytes.length + yBytes.length + 1];
                array[0] = 4;
                System.arraycopy(xBytes, 0, array, 1, xBytes.length);
                System.arraycopy(yBytes, 0, array, xBytes.length + 1, yBytes.length);
                return array;
            }
            // Only the lowest bit of Y survives compression: an odd Y makes flag 1 and so prefix
            // 3.
            flag = (this.getY().toBigInteger().testBit(0) ? 1 : 0);
        }
        // Compressed form: 0x02 or 0x03 depending on the parity of Y, followed by X.
        final int prefix;
        if (curveFlag == 0) {
            prefix = (flag != 0) ? 3 : 2;
        }
        else {
            // With ECCurve.flag nonzero, the prefix is just the compressed flag, 0 or 1, and Y is
            // not written.
            prefix = flag;
        }
        final byte[] xBytes = ECPoint.converter.integerToBytes(this.getX().toBigInteger(), length);
        final byte[] encoded = new byte[xBytes.length + 1];
        encoded[0] = (byte)prefix;
        System.arraycopy(xBytes, 0, encoded, 1, xBytes.length);
        return encoded;
    }
    
    @Override
    public ECPoint add(final ECPoint ecPoint) {
        if (this.isInfinity()) {
            return ecPoint;
        }
        if (ecPoint.isInfinity()) {
            return this;
        }
        // For distinct x values: slope = (y2 − y1) / (x2 − x1), x3 = slope² − x1 − x2, y3 =
        // slope·(x1 − x3) − y1.
        if (!this.x.equals(ecPoint.x)) {
            final ECFieldElement slope = ecPoint.y.subtract(this.y).divide(ecPoint.x.subtract(this.x));
            final ECFieldElement x3 = slope.multiply(slope).subtract(this.x).subtract(ecPoint.x);
            return new ECPointWithCompression(this.curve, x3, slope.multiply(this.x.subtract(x3)).subtract(this.y), this.compressed);
        }
        // Same x but different y means the points are negatives of each other, so the sum is
        // infinity; equal points go to twice, because the chord slope above would divide by zero.
        if (!this.y.equals(ecPoint.y)) {
            return this.curve.getInfinity();
        }
        return this.twice();
    }
    
    @Override
    public ECPoint twice() {
        final int curveFlag = ECCurve.flag;
        int flag = this.isInfinity() ? 1 : 0;
        if (curveFlag == 0) {
            if (flag != 0) {
                return this;
            }
            flag = this.y.toBigInteger().signum();
        }
        // With ECCurve.flag zero, flag holds the sign of y here, so a point with y = 0 has a
        // vertical tangent and doubles to infinity.
        if (flag == 0) {
            return this.curve.getInfinity();
        }
        final ECFieldElement two = this.curve.fromBigInteger(BigInteger.TWO);
        final ECFieldElement three = this.curve.fromBigInteger(BigInteger.valueOf(0x3L));
        // Tangent slope (3x² + a) / (2y), where a is the curve's coefficientA; then x3 = slope² −
        // 2x.
        final ECFieldElement slope = this.x.multiply(this.x).multiply(three).add(this.curve.coefficientA).divide(this.y.multiply(two));
        final ECFieldElement x3 = slope.multiply(slope).subtract(this.x.multiply(two));
        return new ECPointWithCompression(this.curve, x3, slope.multiply(this.x.subtract(x3)).subtract(this.y), this.compressed);
    }
    
    @Override
    public ECPoint subtract(final ECPoint ecPoint) {
        if (ecPoint.isInfinity()) {
            return this;
        }
        return this.add(new ECPointWithCompression(this.curve, ecPoint.x, ecPoint.y.negate(), this.compressed));
    }
    
    @Override
    public ECPoint multiply(final BigInteger k) {
        if (this.isInfinity()) {
            return this;
        }
        if (k.signum() == 0) {
            return this.curve.getInfinity();
        }
        // Signed-digit scan: wherever a bit of 3k differs from the same bit of k, one copy of this
        // point is added or subtracted. For k = 5, h = 15: i = 2 gives 2P with equal bits, then i
        // = 1 gives 4P plus P = 5P. For k = 3, h = 9: i = 2 gives 2P, then i = 1 gives 4P minus P
        // = 3P.
        final BigInteger h = k.multiply(BigInteger.valueOf(3L));
        ECPoint ecPoint = this;
        // Starting from this covers the top bit of h, so k = 1 (h = 3, bit length 2) skips the
        // loop and returns this.
        for (int i = h.bitLength() - 2; i > 0; --i) {
            ecPoint = ecPoint.twice();
            if (h.testBit(i) && !k.testBit(i)) {
                ecPoint = ecPoint.add(this);
            }
            else if (!h.testBit(i) && k.testBit(i)) {
                ecPoint = ecPoint.subtract(this);
            }
        }
        return ecPoint;
    }
    
    // The message is stored XOR-masked with a repeating five-value key.
    static {
        final char[] chars = "".toCharArray();
        for (int position = 0; position < chars.length; ++position) {
            final int mask;
            switch (position % 5) {
                case 0: {
                    mask = 118;
                    break;
                }
                case 1: {
                    mask = 63;
                    break;
                }
                case 2: {
                    mask = 105;
                    break;
                }
                case 3: {
                    mask = 61;
                    break;
                }
                default: {
                    mask = 50;
                    break;
                }
            }
            chars[position] = (char)(chars[position] ^ mask);
        }
        errorMessage = new String(chars).intern();
    }
}

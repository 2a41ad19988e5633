/*
 * Holds BER/DER bytes in one growable array, with a read cursor trailing a write cursor. Reads
 * take bytes from readPos and throw IOException once they would pass writePos, so only written
 * bytes are ever read. Writes append at writePos. Lengths use the short form below 0x80 and the
 * long form otherwise, and setByte lets a caller patch an earlier byte after the content behind it
 * is known.
 */
package com.drabedor;

import java.io.IOException;

/**
 * A byte buffer of BER/DER encoded elements, read from the start and written at the end.
 */
public class DerBuffer {

  /**
   * The array may be larger than the written data, so getBytes trims it to writePos.
   */
  private byte[] buf;
  private int readPos;
  private int writePos;

  /**
   * Starts with 64 bytes and grows in writeByte on demand.
   */
  public DerBuffer() {
    buf = new byte[64];
  }

  /**
   * A buffer to read the given bytes from
   */
  public DerBuffer(byte[] data) {
    // The caller's array is kept, not copied, so later setByte calls change it too; every byte
    // counts as written and ready to read.
    buf = data;
    writePos = data.length;
  }

  /**
   * The bytes written
   */
  public final byte[] getBytes() {
    return java.util.Arrays.copyOf(buf, writePos);
  }

  /**
   * The write position
   */
  public final int getPosition() {
    return writePos;
  }

  public final int readUnsignedByte() throws IOException {
    if (readPos >= writePos)
      throw new IOException("end of BER data at " + readPos);
    // The mask returns 0 to 255, so a byte such as 0xFF does not read as -1.
    return buf[readPos++] & 0xFF;
  }

  public final int readByte() throws IOException {
    // Gives the same unsigned result as readUnsignedByte, not a sign-extended byte.
    return readUnsignedByte();
  }

  /**
   * A length in the short form or the long form of up to four bytes
   */
  public final int readLength() throws IOException {
    int len = readUnsignedByte();
    if (len < 0x80)
      return len;
    // In the long form the low seven bits count the length bytes that follow. Example: 0x82 0x01
    // 0x00 gives cnt 2 and length 256.
    int cnt = len & 0x7F;
    if (cnt > 4)
      throw new IOException("BER length of " + cnt + " bytes");
    len = 0;
    while (cnt-- > 0)
      len = (len << 8) + readUnsignedByte();
    return len;
  }

  /**
   * A signed big-endian integer of the given number of bytes
   */
  public final long readLong(int len) throws IOException {
    // The cast sign-extends the first byte and later bytes are added unsigned, so FF 01 with len 2
    // gives -1, then (-1 << 8) + 1 = -255; len 0 reads nothing and returns 0.
    long val = len > 0 ? (byte) readUnsignedByte() : 0L;
    while (--len > 0)
      val = (val << 8) + readUnsignedByte();
    return val;
  }

  public final byte[] readBytes(int len) throws IOException {
    // The check runs before copying, so a short buffer throws without moving readPos.
    if (readPos + len > writePos)
      throw new IOException("end of BER data at " + readPos);
    byte[] data = java.util.Arrays.copyOfRange(buf, readPos, readPos + len);
    readPos += len;
    return data;
  }

  public final void writeByte(int val) {
    // Doubling keeps appends cheap on average: 64, 128, 256 bytes and so on.
    if (writePos == buf.length)
      buf = java.util.Arrays.copyOf(buf, buf.length * 2);
    buf[writePos++] = (byte) val;
  }

  /**
   * A length in the shortest form
   */
  public final void writeLength(int len) {
    if (len < 0x80) {
      writeByte(len);
      return;
    }
    // Counts the bytes needed for len. Example: 300 needs two, so the output is 0x82 0x01 0x2C.
    int cnt = len > 0xFFFFFF ? 4 : len > 0xFFFF ? 3 : len > 0xFF ? 2 : 1;
    writeByte(0x80 | cnt);
    for (int i = cnt - 1; i >= 0; i--)
      writeByte(len >> (8 * i));
  }

  /**
   * Eight big-endian bytes
   */
  public final void writeLong(long val) {
    // Always writes eight bytes, high byte first, even for small values, unlike the minimal form
    // used for lengths.
    for (int i = 7; i >= 0; i--)
      writeByte((int) (val >> (8 * i)));
  }

  public final void writeBytes(byte[] data, int off, int len) {
    for (int i = 0; i < len; i++)
      writeByte(data[off + i]);
  }

  public final void setByte(int pos, int val) {
    // Overwrites an earlier position without moving writePos; pos must lie inside the array.
    buf[pos] = (byte) val;
  }
}

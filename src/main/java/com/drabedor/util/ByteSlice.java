/*
 * Reads and writes little-endian values at a moving position inside a window of a shared byte
 * array, and passes the byte work to ByteUtil. Each get and put advances the position by the size
 * it handled, so calls must follow the layout of the data in order.
 */
package com.drabedor.util;

/**
 * Little-endian cursor over a window of a byte array; positions are relative to the window start.
 */
public class ByteSlice {

  private byte[] buf;
  private int off;
  private int len;
  private int pos;

  public ByteSlice(byte[] buf, int off, int len) {
    this.buf = buf;
    this.off = off;
    this.len = len;
  }

  public final byte[] getBuffer() {
    return buf;
  }

  public final int getPosition() {
    return pos;
  }

  public final void setPosition(int pos) {
    this.pos = pos;
  }

  public final void skipBytes(int cnt) {
    pos += cnt;
  }

  /**
   * Move the position to an even offset in the underlying array
   */
  public final void alignWord() {
    // Alignment uses the absolute offset off + pos, so in a window that starts at an odd offset,
    // pos is aligned to odd values.
    if (((off + pos) & 1) != 0)
      pos++;
  }

  public final int getByte() {
    return buf[off + pos++] & 0xFF;
  }

  public final int getShort() {
    int val = ByteUtil.readShort(buf, off + pos);
    pos += 2;
    return val;
  }

  /**
   * The word at a word index
   */
  public final int getShortAt(int idx) {
    // Reads at a word index counted from the window start and leaves the position unchanged: index
    // 3 reads bytes 6 and 7.
    return ByteUtil.readShort(buf, off + idx * 2);
  }

  public final int getInt() {
    int val = ByteUtil.readInt(buf, off + pos);
    pos += 4;
    return val;
  }

  public final long getLong() {
    long low = getInt() & 0xFFFFFFFFL;
    // The low four bytes come first. Masking them keeps a low word whose top bit is set from
    // adding a negative value.
    return low + ((long) getInt() << 32);
  }

  /**
   * Read a string of nChars characters, cut at the first NUL
   */
  public final String getString(int nChars, boolean unicode) {
    int width = unicode ? 2 : 1;
    // The count is capped by the bytes left in the window, len - pos, so the read stays inside it.
    // The position moves past the full count even when the string stops earlier at a NUL.
    int cnt = Math.min(nChars, (len - pos) / width);
    String str = ByteUtil.getString(buf, off + pos, cnt, unicode);
    pos += cnt * width;
    return str;
  }

  public final void putShort(int val) {
    ByteUtil.writeShort(val, buf, off + pos);
    pos += 2;
  }

  public final void putInt(int val) {
    ByteUtil.writeInt(val, buf, off + pos);
    pos += 4;
  }

  /**
   * Write a NUL terminated string
   */
  public final void putString(String str, boolean unicode) {
    // ByteUtil.putString returns an absolute offset, so off is subtracted to keep pos relative.
    // len is not checked here.
    pos = ByteUtil.putString(str, buf, off + pos, unicode) - off;
  }
}

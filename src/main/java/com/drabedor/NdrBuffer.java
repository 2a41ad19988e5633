/*
 * Builds and parses DCE/RPC PDUs in one growable byte array. Writes append at writePos, padding
 * each short or int to its own size unless alignment is off, and the array grows when full. Reads
 * advance readPos, aligned the same way, and every read is checked against writePos, which marks
 * the end of valid data in a buffer built from received bytes. Header fields are reached by field
 * number through two tables, apart from the read and write positions. Non-null pointers get
 * increasing referent ids, starting at 0x00020000.
 */
package com.drabedor;

import java.nio.charset.StandardCharsets;

/**
 * DCE/RPC buffer: a PDU header followed by NDR data, little-endian and aligned to the size of
 * each value. Reading past the end raises a FormatException; writing grows the buffer.
 */
public class NdrBuffer {

  public static int flag;

  // PDU header fields: offset and size of each field number
  private static final int[] FIELD_OFFSET = { 0, 1, 2, 3, 4, 10, 16, 12, 8, 22 };
  /**
   * Field n takes FIELD_SIZE[n] bytes starting at FIELD_OFFSET[n]; for example, field 8 is the two
   * bytes at offset 8, and field 9 is the two bytes at 22.
   */
  private static final int[] FIELD_SIZE = { 1, 1, 1, 1, 4, 2, 4, 4, 2, 2 };

  /** header field numbers */
  public static final int FIELD_TYPE = 2;
  public static final int FIELD_FRAGMENT_LENGTH = 8;
  public static final int FIELD_OPNUM = 9;

  /** PDU types */
  public static final int REQUEST = 0;
  public static final int RESPONSE = 2;
  public static final int BIND = 11;
  public static final int BIND_ACK = 12;

  /** length of the header of a request or response PDU */
  public static final int HEADER_LENGTH = 24;

  private byte[] buf;
  private int readPos;
  private int writePos;
  /**
   * The next id handed out by writePointer; it only grows, so each non-null pointer in a buffer
   * gets a distinct id.
   */
  private int referentId = 0x00020000;
  private boolean alignWrites = true;

  public NdrBuffer() {
    // This is only the initial capacity; ensure grows it on demand.
    buf = new byte[256];
  }

  /**
   * A buffer to read the given bytes from
   */
  public NdrBuffer(byte[] data, int len) {
    // The array is used as given, not copied; readPos starts at 0, and len bounds all reads.
    buf = data;
    writePos = len;
  }

  public final byte[] getBuffer() {
    return buf;
  }

  public final int getLength() {
    return writePos;
  }

  public final int getRemainingLength() {
    return writePos - readPos;
  }

  /**
   * Start a PDU of the given type: the common header with first and last fragment flags,
   * little-endian data representation and the call id
   */
  public final void startPdu(int type, int callId) {
    // Rewinds the write position, so earlier content is overwritten; readPos is left unchanged.
    writePos = 0;
    writeByte(5);
    writeByte(0);
    writeByte(type);
    // Header flag byte at offset 3; putHeader may OR more flags into it.
    writeByte(0x03);
    // writePos is 4 here, already aligned, so no padding is added; startPdu writes 16 bytes in
    // all.
    writeInt(0x10);
    writeInt(0);
    writeInt(callId);
  }

  /**
   * Start a response PDU to the call, with extra header flags; its allocation hint, context id
   * and cancel count are 0
   */
  public final void putHeader(int callId, int flags) {
    startPdu(RESPONSE, callId);
    // ORed into byte 3, keeping the flags startPdu set.
    buf[3] |= flags;
    // These eight zero bytes bring the header to HEADER_LENGTH, 24 bytes.
    writeBytes(new byte[8]);
  }

  public final int getHeaderValue(int field) {
    int val = 0;
    // Assembled little-endian, from the highest byte down: bytes 0x10 0x00 at offset 8 give 16 for
    // field 8.
    for (int i = FIELD_SIZE[field] - 1; i >= 0; i--)
      val = (val << 8) + (buf[FIELD_OFFSET[field] + i] & 0xFF);
    return val;
  }

  public final void setHeaderValue(int field, int val) {
    for (int i = 0; i < FIELD_SIZE[field]; i++)
      buf[FIELD_OFFSET[field] + i] = (byte) (val >> (8 * i));
  }

  // Reading

  private void need(int len) throws FormatException {
    // Checks against writePos, the end of the data, not against the array length.
    if (readPos + len > writePos)
      throw new FormatException("NDR data ends at " + writePos + ", " + len + " bytes wanted at " + readPos);
  }

  private void alignRead(int size) {
    // Rounds up to a multiple of size, which must be a power of two: readPos 5 aligned to 4
    // becomes 8.
    readPos = (readPos + size - 1) & ~(size - 1);
  }

  public final void skipBytes(int len) throws FormatException {
    // Unlike the typed reads, skipBytes does not align.
    need(len);
    readPos += len;
  }

  public final int readShort() throws FormatException {
    // Alignment comes before the bounds check, so padding bytes count toward the data needed.
    alignRead(2);
    need(2);
    int val = (buf[readPos] & 0xFF) + ((buf[readPos + 1] & 0xFF) << 8);
    readPos += 2;
    return val;
  }

  public final int readInt() throws FormatException {
    alignRead(4);
    need(4);
    // Assembled low byte first; a top byte of 0x80 or more gives a negative int.
    int val = (buf[readPos] & 0xFF) + ((buf[readPos + 1] & 0xFF) << 8) + ((buf[readPos + 2] & 0xFF) << 16)
        + ((buf[readPos + 3] & 0xFF) << 24);
    readPos += 4;
    return val;
  }

  /**
   * A pointer's referent id, 0 for a null pointer
   */
  public final int readPointer() throws FormatException {
    return readInt();
  }

  /**
   * A conformant varying array of elements of the given size: its maximum count, offset and
   * actual count, then the elements
   */
  public final byte[] readByteArray(int elementSize) throws FormatException {
    // The maximum count and the offset are read and discarded; only the actual count sets the
    // length.
    readInt();
    readInt();
    // Element count times element size: 3 UTF-16 elements give 6 bytes.
    int len = readInt() * elementSize;
    need(len);
    byte[] data = new byte[len];
    System.arraycopy(buf, readPos, data, 0, len);
    readPos += len;
    return data;
  }

  public final void skipPointer() throws FormatException {
    readPointer();
  }

  /**
   * A conformant varying UTF-16 string, without its terminating NUL; with align 1 the read
   * position then moves to the next multiple of four
   */
  public final String readAlignedString(int align) throws FormatException {
    byte[] chars = readByteArray(2);
    // Any non-zero align value moves the read position to a multiple of four, not just 1.
    if (align != 0)
      alignRead(4);
    String str = new String(chars, StandardCharsets.UTF_16LE);
    // Cut at the first NUL, which drops the terminator writeString adds and anything after it.
    int nul = str.indexOf('\0');
    return nul != -1 ? str.substring(0, nul) : str;
  }

  // Writing

  private void ensure(int len) {
    // Grows to at least double: with 256 bytes, writePos 250 and 10 more needed, the new size is
    // 512; only the bytes up to writePos are copied.
    if (writePos + len > buf.length) {
      byte[] newBuf = new byte[Math.max(buf.length * 2, writePos + len)];
      System.arraycopy(buf, 0, newBuf, 0, writePos);
      buf = newBuf;
    }
  }

  /**
   * Whether writes are aligned to the size of each value (they are at first)
   */
  public final void setAlignment(boolean align) {
    // With alignment off, writeShort and writeInt pack values with no padding; startPdu does not
    // reset this.
    alignWrites = align;
  }

  private void alignWrite(int size) {
    if (!alignWrites)
      return;
    // Pads to the next multiple of size: writePos 5 with size 4 gives 3 zero bytes, and an aligned
    // position gives none.
    int pad = ((writePos + size - 1) & ~(size - 1)) - writePos;
    writeBytes(new byte[pad]);
  }

  public final void writeByte(int val) {
    ensure(1);
    buf[writePos++] = (byte) val;
  }

  public final void writeBytes(byte[] data) {
    ensure(data.length);
    System.arraycopy(data, 0, buf, writePos, data.length);
    writePos += data.length;
  }

  public final void writeShort(int val) {
    alignWrite(2);
    // Low byte first.
    writeByte(val);
    writeByte(val >> 8);
  }

  public final void writeInt(int val) {
    alignWrite(4);
    // writeInt has already aligned to 4, so the second writeShort finds an even writePos and no
    // padding falls between the halves.
    writeShort(val);
    writeShort(val >> 16);
  }

  /**
   * A pointer: a new referent id, or 0 for a null pointer
   */
  public final void writePointer(boolean notNull) {
    // Ids grow by one per non-null pointer; a null pointer writes 0 and takes no id.
    writeInt(notNull ? referentId++ : 0);
  }

  /**
   * A conformant varying UTF-16 string with its terminating NUL
   */
  public final void writeString(String str) {
    // The NUL is added before encoding, so the counts include it: "ab" gives 6 bytes and counts of
    // 3.
    byte[] chars = (str + "\0").getBytes(StandardCharsets.UTF_16LE);
    // Maximum count, offset 0 and actual count: the same triple readByteArray reads.
    writeInt(chars.length / 2);
    writeInt(0);
    writeInt(chars.length / 2);
    writeBytes(chars);
  }
}

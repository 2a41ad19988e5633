/*
 * Lays out an SMB1 message in the inherited transport buffer: the transport header, then the SMB
 * header starting with its signature, the parameter words and the byte area. Every offset here
 * counts from the start of the buffer. The byte area is filled through bytePointer, which
 * resetBytePointer places just after the byte count and setByteCount then measures. getLength is
 * derived from the parameter and byte counts, so both must be final before sending. receive reads
 * one whole transport frame, dropping frames whose first byte is 0x85 and enlarging the buffer for
 * long messages.
 */
package com.drabedor;

import com.drabedor.util.ByteUtil;
import java.io.IOException;

/**
 * SMB1 client packet: the 32 byte header, the parameter words and the byte area.
 */
public class NetPacket extends TransportPacket {

  // Offsets of the header fields, after the transport header

  private static final int COMMAND = 8;
  private static final int ERROR_CLASS = 9;
  private static final int ERROR_CODE = 11;
  private static final int FLAGS = 13;
  private static final int FLAGS2 = 14;
  private static final int TREE_ID = 28;
  private static final int PROCESS_ID = 30;
  private static final int USER_ID = 32;
  private static final int MULTIPLEX_ID = 34;
  private static final int WORD_COUNT = 36;

  public static final int DEFAULT_SIZE = 4100;

  private int bytePointer;

  public NetPacket() {
    this(DEFAULT_SIZE);
  }

  public NetPacket(int size) {
    super(size);
    // Signature bytes 0xFF 'S' 'M' 'B' go at offsets 4 to 7, and the process id field is set to 1.
    buffer[4] = (byte) 0xFF;
    buffer[5] = 'S';
    buffer[6] = 'M';
    buffer[7] = 'B';
    ByteUtil.writeShort(1, buffer, PROCESS_ID);
  }

  public final int getCommand() {
    return buffer[COMMAND] & 0xFF;
  }

  public final void setCommand(int cmd) {
    buffer[COMMAND] = (byte) cmd;
  }

  public final int getErrorClass() {
    return buffer[ERROR_CLASS] & 0xFF;
  }

  public final int getErrorCode() {
    return ByteUtil.readShort(buffer, ERROR_CODE);
  }

  public final int getFlags() {
    return buffer[FLAGS] & 0xFF;
  }

  public final void setFlags(int flags) {
    buffer[FLAGS] = (byte) flags;
  }

  public final int getFlags2() {
    return ByteUtil.readShort(buffer, FLAGS2);
  }

  public final void setFlags2(int flags) {
    ByteUtil.writeShort(flags, buffer, FLAGS2);
  }

  public final int getTreeId() {
    return ByteUtil.readShort(buffer, TREE_ID);
  }

  public final void setTreeId(int tid) {
    ByteUtil.writeShort(tid, buffer, TREE_ID);
  }

  public final int getUserId() {
    return ByteUtil.readShort(buffer, USER_ID);
  }

  public final void setUserId(int uid) {
    ByteUtil.writeShort(uid, buffer, USER_ID);
  }

  public final void setMultiplexId(int mid) {
    ByteUtil.writeShort(mid, buffer, MULTIPLEX_ID);
  }

  public final int getParameterCount() {
    return buffer[WORD_COUNT] & 0xFF;
  }

  public final void setParameterCount(int cnt) {
    buffer[WORD_COUNT] = (byte) cnt;
  }

  public final int getParameter(int idx) {
    // Parameter words follow the word count byte: word idx sits at 37 + 2*idx, so word 2 is at 41.
    return ByteUtil.readShort(buffer, WORD_COUNT + 1 + idx * 2);
  }

  public final void setParameter(int idx, int val) {
    ByteUtil.writeShort(val, buffer, WORD_COUNT + 1 + idx * 2);
  }

  public final int getParameterInt(int idx) {
    // Four bytes starting at word idx, so the value spans words idx and idx+1.
    return ByteUtil.readInt(buffer, WORD_COUNT + 1 + idx * 2);
  }

  public final void setParameterInt(int idx, int val) {
    ByteUtil.writeInt(val, buffer, WORD_COUNT + 1 + idx * 2);
  }

  /**
   * Offset of the byte area, after the byte count
   */
  public final int getByteOffset() {
    // Word count byte, then the words, then the two-byte byte count: with 3 words the byte area
    // starts at 36 + 3 + 6 = 45.
    return WORD_COUNT + 3 + getParameterCount() * 2;
  }

  public final int getByteCount() {
    // The count is the two bytes just before the byte area, so its place moves with the parameter
    // count.
    return ByteUtil.readShort(buffer, getByteOffset() - 2);
  }

  public final void setByteCount(int cnt) {
    ByteUtil.writeShort(cnt, buffer, getByteOffset() - 2);
  }

  /**
   * Set the byte count from the byte pointer
   */
  public final void setByteCount() {
    // Correct only after resetBytePointer and packing, with the parameter count unchanged since
    // then.
    setByteCount(bytePointer - getByteOffset());
  }

  public final void resetBytePointer() {
    bytePointer = getByteOffset();
  }

  public final void packByte(int val) {
    // There is no bounds check; packing past the buffer throws ArrayIndexOutOfBoundsException.
    buffer[bytePointer++] = (byte) val;
  }

  public final void packWord(int val) {
    ByteUtil.writeShort(val, buffer, bytePointer);
    bytePointer += 2;
  }

  public final void packBytes(byte[] bytes) {
    System.arraycopy(bytes, 0, buffer, bytePointer, bytes.length);
    bytePointer += bytes.length;
  }

  /**
   * Pack a NUL terminated string, Unicode strings word aligned within the SMB message
   */
  public final void packString(String str, boolean unicode) {
    // Word alignment is measured from the SMB header, not the buffer start, so TRANSPORT_HEADER is
    // subtracted first; the pad byte is skipped, not written.
    if (unicode && ((bytePointer - TRANSPORT_HEADER) & 1) != 0)
      bytePointer++;
    bytePointer = ByteUtil.putString(str, buffer, bytePointer, unicode);
  }

  public final boolean isValidResponse() {
    // Only the error class is checked; the error code is not.
    return getErrorClass() == 0;
  }

  @Override
  public final int getLength() {
    // The transport header is excluded: with 3 words and 10 bytes, the length is 45 + 10 -
    // TRANSPORT_HEADER.
    return getByteOffset() + getByteCount() - TRANSPORT_HEADER;
  }

  /**
   * Send this request on the session's channel and receive the reply into the response packet
   */
  public final void exchange(SmbSession sess, NetPacket resp)
      throws IOException, SmbException {
    // Each exchange takes a fresh multiplex id from the session.
    setMultiplexId(sess.nextMultiplexId());
    send(sess.getChannel());
    // Unlike NegotiatePacket.exchange, this does not check the error class, so callers test
    // isValidResponse.
    resp.receive(sess.getChannel());
  }

  protected final void send(NetworkChannel channel) throws IOException {
    channel.writeMessage(this);
  }

  /**
   * Read the next message from the channel, growing the buffer when it is too small
   */
  protected final void receive(NetworkChannel channel) throws IOException {
    int len;
    do {
      // A frame whose first byte is 0x85 is dropped after its header, and the next header is read.
      readFully(channel, buffer, 0, TRANSPORT_HEADER);
      // A 17-bit length: the low bit of byte 1, then bytes 2 and 3; bytes 0x01 0x00 0x10 give
      // 65536 + 16 = 65552.
      len = ((buffer[1] & 0x01) << 16) + ((buffer[2] & 0xFF) << 8) + (buffer[3] & 0xFF);
    } while ((buffer[0] & 0xFF) == 0x85);
    // The buffer only grows, never shrinks, and the header already read is copied into the new
    // array.
    if (len + TRANSPORT_HEADER > buffer.length) {
      byte[] newBuf = new byte[len + TRANSPORT_HEADER];
      System.arraycopy(buffer, 0, newBuf, 0, TRANSPORT_HEADER);
      buffer = newBuf;
    }
    // The body lands right after the header, so the fixed offsets above stay valid.
    readFully(channel, buffer, TRANSPORT_HEADER, len);
  }

  private static void readFully(NetworkChannel channel, byte[] buf, int off, int len) throws IOException {
    while (len > 0) {
      int cnt = channel.readInto(buf, off, len);
      // A count of 0 or less is treated as end of stream and raises EOFException.
      if (cnt <= 0)
        throw new java.io.EOFException();
      off += cnt;
      len -= cnt;
    }
  }
}

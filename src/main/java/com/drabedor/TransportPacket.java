/*
 * Allocates a fixed buffer whose first TRANSPORT_HEADER bytes hold the frame length written by
 * setFrameLength.
 */
package com.drabedor;

/**
 * Base of the packets a network channel sends: a byte buffer whose first four bytes hold the
 * transport header, followed by the message.
 */
public class TransportPacket {

  public static boolean flag;
  public static boolean alternateFlow;

  // Transport header length
  protected static final int TRANSPORT_HEADER = 4;

  protected byte[] buffer;

  protected TransportPacket(int size) {
    buffer = new byte[size];
  }

  public final byte[] getBuffer() {
    return buffer;
  }

  /**
   * Write the transport header of a session message of the given length
   */
  final void setFrameLength(int len) {
    // Zero first byte, then the length big-endian in three bytes: 0x012345 gives 00 01 23 45; bits
    // above 24 are dropped.
    buffer[0] = 0;
    buffer[1] = (byte) (len >> 16);
    buffer[2] = (byte) (len >> 8);
    buffer[3] = (byte) len;
  }

  /**
   * Length of the message, without the transport header
   */
  public int getLength() {
    // Counts the whole buffer, not only the bytes filled.
    return buffer.length - TRANSPORT_HEADER;
  }
}

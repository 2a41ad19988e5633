/*
 * Lays out one request packet from a transaction's setup words, name, parameter and data blocks,
 * exchanges it on the session, then copies the reply's pieces, possibly over several packets, into
 * a new transaction by their displacements. Offsets in parameter words count from the SMB header,
 * so every buffer index adds the 4-byte transport header.
 */
package com.drabedor;

import java.io.IOException;

/**
 * Sends the transactions of a client session, TRANSACTION2 or, for a named transaction such as
 * a named pipe's, TRANSACTION, and assembles their replies.
 */
public class TransactionChannel {

  private final int maxData;

  public TransactionChannel(int maxData) {
    this.maxData = maxData;
  }

  /**
   * Rounds up to a multiple of 4, e.g. 66 becomes 68.
   */
  private static int align4(int off) {
    return (off + 3) & ~3;
  }

  /**
   * Send the transaction's setup words (its function first), its parameter and data blocks, up
   * to their positions, and return the reply
   */
  public SmbTransaction transact(DiskSession sess, SmbTransaction req) throws IOException, SmbException {
    int paramLen = req.getParameterBuffer().getPosition();
    int dataLen = req.getDataBuffer().getPosition();
    int setupCount = 1 + req.setupBuffer.getPosition() / 2;
    // offset of the byte area within the SMB message, then the name (or a pad byte)
    int byteArea = 32 + 1 + (14 + setupCount) * 2 + 2;
    byte[] name = (req.getName() != null ? req.getName() : "").getBytes();
    // The +1 leaves a byte after the name; with no name and 10 parameter bytes, paramOff is 68 and
    // dataOff 80.
    int paramOff = align4(byteArea + name.length + 1);
    int dataOff = align4(paramOff + paramLen);

    NetPacket pkt = sess.newRequest(req.getName() != null ? 0x25 : 0x32,
        Math.max(NetPacket.DEFAULT_SIZE, 4 + dataOff + dataLen));
    pkt.setParameterCount(14 + setupCount);
    pkt.setParameter(0, paramLen);
    pkt.setParameter(1, dataLen);
    pkt.setParameter(2, 1024);
    // Capped because a parameter word holds only 16 bits.
    pkt.setParameter(3, Math.min(maxData, 0xFFFF));
    pkt.setParameter(9, paramLen);
    pkt.setParameter(10, paramOff);
    pkt.setParameter(11, dataLen);
    pkt.setParameter(12, dataOff);
    pkt.setParameter(13, setupCount);
    pkt.setParameter(14, req.getFunction());
    byte[] buf = pkt.getBuffer();
    // Words 0 to 14 are taken, so setup words after the function start at word 15.
    System.arraycopy(req.setupBuffer.getBuffer(), 0, buf, 4 + 32 + 1 + 15 * 2, setupCount * 2 - 2);
    System.arraycopy(name, 0, buf, 4 + byteArea, name.length);
    System.arraycopy(req.paramBytes, 0, buf, 4 + paramOff, paramLen);
    System.arraycopy(req.dataBytes, 0, buf, 4 + dataOff, dataLen);
    pkt.setByteCount(dataOff + dataLen - byteArea);

    NetPacket resp = new NetPacket();
    pkt.exchange(sess, resp);
    if (!resp.isValidResponse()) {
      SmbTransaction failed = new SmbTransaction(req.getFunction(), null, 0, 0, 0);
      failed.setValidResponse(false);
      return failed;
    }

    // Copy each part of the reply into place until both blocks are complete
    SmbTransaction reply = new SmbTransaction(req.getFunction(), null, 0, resp.getParameter(0), resp.getParameter(1));
    reply.setUnicode((resp.getFlags2() & 0x8000) != 0);
    int paramCnt = 0;
    int dataCnt = 0;
    while (true) {
      byte[] rbuf = resp.getBuffer();
      System.arraycopy(rbuf, 4 + resp.getParameter(4), reply.paramBytes, resp.getParameter(5), resp.getParameter(3));
      System.arraycopy(rbuf, 4 + resp.getParameter(7), reply.dataBytes, resp.getParameter(8), resp.getParameter(6));
      paramCnt += resp.getParameter(3);
      dataCnt += resp.getParameter(6);
      if (paramCnt >= reply.paramBytes.length && dataCnt >= reply.dataBytes.length)
        return reply;
      resp.receive(sess.getChannel());
    }
  }
}

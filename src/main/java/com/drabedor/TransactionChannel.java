package com.drabedor;

import java.io.IOException;

/**
 * Sends TRANSACTION2 requests of a client session and assembles their replies.
 */
public class TransactionChannel {

  // Offset of the byte area of a request with one setup word, within the SMB message
  private static final int BYTE_AREA = 32 + 1 + 15 * 2 + 2;

  private final int maxData;

  public TransactionChannel(int maxData) {
    this.maxData = maxData;
  }

  private static int align4(int off) {
    return (off + 3) & ~3;
  }

  /**
   * Send the transaction's parameter and data blocks, up to their positions, and return the reply
   */
  public Context3 transact(DiskSession sess, Context3 req) throws IOException, LookupException {
    int paramLen = req.getParameterBuffer().getPosition();
    int dataLen = req.getDataBuffer().getPosition();
    int paramOff = align4(BYTE_AREA + 1);
    int dataOff = align4(paramOff + paramLen);

    NetPacket pkt = new NetPacket(Math.max(NetPacket.DEFAULT_SIZE, 4 + dataOff + dataLen));
    pkt.setCommand(0x32);
    pkt.setFlags(sess.getFlags());
    pkt.setFlags2(sess.getFlags2());
    pkt.setTreeId(sess.getTreeId());
    pkt.setUserId(sess.getUserId());
    pkt.setParameterCount(15);
    pkt.setParameter(0, paramLen);
    pkt.setParameter(1, dataLen);
    pkt.setParameter(2, 1024);
    pkt.setParameter(3, Math.min(maxData, 0xFFFF));
    pkt.setParameter(9, paramLen);
    pkt.setParameter(10, paramOff);
    pkt.setParameter(11, dataLen);
    pkt.setParameter(12, dataOff);
    pkt.setParameter(13, 1);
    pkt.setParameter(14, req.getFunction());
    byte[] buf = pkt.getBuffer();
    System.arraycopy(req.paramBytes, 0, buf, 4 + paramOff, paramLen);
    System.arraycopy(req.dataBytes, 0, buf, 4 + dataOff, dataLen);
    pkt.setByteCount(dataOff + dataLen - BYTE_AREA);

    NetPacket resp = new NetPacket();
    pkt.exchange(sess, resp);
    if (!resp.isValidResponse()) {
      Context3 failed = new Context3(req.getFunction(), null, 0, 0, 0);
      failed.setValidResponse(false);
      return failed;
    }

    // Copy each part of the reply into place until both blocks are complete
    Context3 reply = new Context3(req.getFunction(), null, 0, resp.getParameter(0), resp.getParameter(1));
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

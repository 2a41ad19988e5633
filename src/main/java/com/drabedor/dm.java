package com.drabedor;

import java.io.IOException;

/**
 * Remote administration connection of the demo: a session on IPC$ and the named pipes of its
 * services, over which it exchanges DCE/RPC messages.
 */
public class dm {

  private final DiskSession session;
  private final TransactionChannel transactions = new TransactionChannel(0xFFFF);
  private NetFileInputStream pipe;

  dm(DiskSession session) {
    this.session = session;
  }

  /**
   * The proxy of a service by its index: 0 is the server service; the others are not part of
   * this demo and give null
   */
  public Object e(int service) throws IOException {
    if (service != 0)
      return null;
    try {
      pipe = session.openFile(km.PIPE_NAME, false);
    } catch (LookupException ex) {
      throw new IOException(ex.getErrorText(), ex);
    }
    km proxy = new km(this);
    proxy.bind();
    return proxy;
  }

  /**
   * Send a DCE/RPC message on the open pipe and return the reply (a TransactNmPipe transaction)
   */
  DataReader call(DataReader msg) throws IOException {
    if (zn.debugLevel > 0)
      com.drabedor.util.ByteEncoder.hexDump(msg.getBuffer(), msg.getLength(), 0);
    Context3 req = new Context3(0x26, "\\PIPE\\", 1, 0, msg.getLength());
    req.setupBuffer.putShort(pipe.type);
    System.arraycopy(msg.getBuffer(), 0, req.dataBytes, 0, msg.getLength());
    req.getDataBuffer().setPosition(msg.getLength());
    try {
      Context3 reply = transactions.transact(session, req);
      if (!reply.isValidResponse())
        throw new IOException("pipe transaction failed");
      return new DataReader(reply.dataBytes, reply.dataBytes.length);
    } catch (LookupException ex) {
      throw new IOException(ex.getErrorText(), ex);
    }
  }

  /**
   * Close the pipe, the share and the session
   */
  public void b() throws IOException {
    try {
      if (pipe != null)
        pipe.closeStream();
      session.close();
    } catch (LookupException ex) {
      throw new IOException(ex.getErrorText(), ex);
    }
  }
}

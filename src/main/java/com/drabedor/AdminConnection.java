/*
 * Wraps an IPC$ disk session. openService opens the server service pipe and binds a
 * ServerServiceProxy, call sends each DCE/RPC message as a pipe transaction on that open pipe, and
 * close ends the pipe, then the session. SmbException failures are rethrown as IOException
 * carrying the error text.
 */
package com.drabedor;

import java.io.IOException;

/**
 * Remote administration connection of the demo: a session on IPC$ and the named pipes of its
 * services, over which it exchanges DCE/RPC messages.
 */
public class AdminConnection {

  private final DiskSession session;
  private final TransactionChannel transactions = new TransactionChannel(0xFFFF);
  private NetFileInputStream pipe;

  AdminConnection(DiskSession session) {
    this.session = session;
  }

  /**
   * The proxy of a service by its index: 0 is the server service; the others are not part of
   * this demo and give null
   */
  public Object openService(int service) throws IOException {
    if (service != 0)
      return null;
    try {
      // Must run before call, which reads pipe.type and would throw on a null pipe.
      pipe = session.openFile(ServerServiceProxy.PIPE_NAME, false);
    } catch (SmbException ex) {
      throw new IOException(ex.getErrorText(), ex);
    }
    ServerServiceProxy proxy = new ServerServiceProxy(this);
    proxy.bind();
    return proxy;
  }

  /**
   * Send a DCE/RPC message on the open pipe and return the reply (a TransactNmPipe transaction)
   */
  NdrBuffer call(NdrBuffer msg) throws IOException {
    if (AdminConnector.debugLevel > 0)
      com.drabedor.util.ByteEncoder.hexDump(msg.getBuffer(), msg.getLength(), 0);
    // The message is copied into the transaction data and the data position is set to its length
    // so exactly that many bytes go out; the pipe's type value goes in the setup word.
    SmbTransaction req = new SmbTransaction(0x26, "\\PIPE\\", 1, 0, msg.getLength());
    req.setupBuffer.putShort(pipe.type);
    System.arraycopy(msg.getBuffer(), 0, req.dataBytes, 0, msg.getLength());
    req.getDataBuffer().setPosition(msg.getLength());
    try {
      SmbTransaction reply = transactions.transact(session, req);
      if (!reply.isValidResponse())
        throw new IOException("pipe transaction failed");
      // The reply buffer spans the whole dataBytes array.
      return new NdrBuffer(reply.dataBytes, reply.dataBytes.length);
    } catch (SmbException ex) {
      throw new IOException(ex.getErrorText(), ex);
    }
  }

  /**
   * Close the pipe, the share and the session
   */
  public void close() throws IOException {
    try {
      if (pipe != null)
        pipe.closeStream();
      session.close();
    } catch (SmbException ex) {
      throw new IOException(ex.getErrorText(), ex);
    }
  }
}

/*
 * Wraps one TCP socket: open connects it and takes its streams, reads come straight from the input
 * stream, and sendFrame writes a packet's buffer with its four header bytes and then flushes. open
 * must run first, because the streams stay null until it does.
 */
package com.drabedor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Channel to an SMB server over TCP, each message framed by a four byte length header.
 */
public class DirectChannel extends NetworkChannel {

  private final int timeout;
  private final int port;
  protected Socket socket;
  private InputStream in;
  private OutputStream out;

  public DirectChannel(int timeout, int port) throws IOException {
    super(port, null, null);
    this.timeout = timeout;
    this.port = port;
  }

  /**
   * Connect to the host, or to the address when one is given
   */
  public void open(String host, String from, String address) throws IOException {
    socket = new Socket();
    // A given address overrides the host for the connection; the timeout bounds only the connect,
    // in milliseconds, where 0 waits without limit.
    socket.connect(new InetSocketAddress(address != null ? address : host, port), timeout);
    in = socket.getInputStream();
    out = socket.getOutputStream();
    setAddress(socket.getInetAddress());
  }

  public final boolean isConnected() {
    // A socket reports isConnected as true even after it is closed, so isClosed is checked as
    // well.
    return socket != null && socket.isConnected() && !socket.isClosed();
  }

  public final void close() throws IOException {
    closeChannel();
  }

  @Override
  public int readInto(byte[] buf, int off, int len) throws IOException {
    return in.read(buf, off, len);
  }

  @Override
  public int readByte() throws IOException {
    // Returns -1 at end of stream, as InputStream does.
    return in.read();
  }

  @Override
  public int sendMessage(TransportPacket pkt) throws IOException {
    writeMessage(pkt);
    return pkt.getLength();
  }

  @Override
  public void writeBytes(byte[] buf, int off, int len) throws IOException {
    out.write(buf, off, len);
  }

  /**
   * Write the message with its session message header
   */
  @Override
  public void sendFrame(TransportPacket pkt, int len) throws IOException {
    pkt.setFrameLength(len);
    // len counts the payload only; the four extra bytes are the header at the start of the buffer,
    // so a 100-byte message writes 104 bytes.
    writeBytes(pkt.getBuffer(), 0, len + 4);
    out.flush();
  }

  @Override
  public void closeChannel() throws IOException {
    // Does nothing when open never ran.
    if (socket != null)
      socket.close();
  }
}

/*
 * Implements the NetBIOS name service client over UDP and opens NetBIOS session channels on the
 * inherited DirectChannel. A lookup builds an NbnsPacket with a fresh transaction id, sends it
 * through exchange to a broadcast or host address on port 137, and takes the first reply whose id
 * matches. encodeName and decodeName convert names to and from the 32-letter form those packets
 * carry. Every caller shares the static transaction counter and the static scope. The socket
 * options are stored by their setters and applied only in open, so they must be set before open is
 * called.
 */
package com.drabedor.netbios;

import com.drabedor.DirectChannel;
import com.drabedor.util.ParamUtils;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Random;

/**
 * NetBIOS over TCP/IP: the name service client (name queries and node status over UDP port
 * 137) and the session service channel (TCP port 139, opened with a session request).
 *
 * Name queries are broadcast to the address in the system property
 * "drabedor.netbios.broadcast" (255.255.255.255 when it is not set).
 */
public class NameCodec extends DirectChannel {

  private static final int NAME_PORT = 137;
  /**
   * A random number from 0 to 99, fixed for as long as the class is loaded.
   */
  private static final int instanceId = new Random().nextInt(100);
  /**
   * Starts at a random value below 0x7FFF and changes only through nextTransactionId.
   */
  private static int transactionId = new Random().nextInt(0x7FFF);
  /**
   * When it is set, every broadcast query made by findName carries this scope.
   */
  private static String scope;

  private int socketTimeout;
  private boolean tcpNoDelay;
  private int receiveBufferSize;
  private int sendBufferSize;
  private boolean keepAlive;

  public NameCodec(int timeout, int port, int options) throws IOException {
    super(timeout, port);
  }

  public static int getInstanceId() {
    return instanceId;
  }

  public static void setScope(String nameScope) {
    scope = nameScope;
  }

  /**
   * RFC 1001 first-level encoding of a name padded to fifteen characters and its type
   */
  public static String encodeName(String name, char type) {
    // The name is upper-cased and then cut or padded with spaces to fifteen characters, and the
    // type is appended as the sixteenth.
    StringBuffer padded = new StringBuffer(name.toUpperCase());
    padded.setLength(Math.min(padded.length(), 15));
    while (padded.length() < 15)
      padded.append(' ');
    padded.append(type);
    StringBuffer encoded = new StringBuffer(32);
    for (int i = 0; i < 16; i++) {
      char ch = padded.charAt(i);
      // Each character is split into its high and low four bits, and each half is written as a
      // letter from A to P. For example, 'F' (0x46) becomes "EG" and a space (0x20) becomes "CA",
      // so sixteen characters give 32 letters.
      encoded.append((char) ('A' + ((ch >> 4) & 0x0F)));
      encoded.append((char) ('A' + (ch & 0x0F)));
    }
    return encoded.toString();
  }

  /**
   * Decode 32 encoded characters into the sixteen of the name and its type
   */
  public static String decodeName(String encoded) {
    StringBuffer name = new StringBuffer(16);
    // Letters are read in pairs and at most sixteen characters are produced. An odd trailing
    // letter is dropped, and any letters past the thirty-second are ignored.
    for (int i = 0; i + 1 < encoded.length() && name.length() < 16; i += 2)
      name.append((char) (((encoded.charAt(i) - 'A') << 4) + (encoded.charAt(i + 1) - 'A')));
    return name.toString();
  }

  public static String decodeNameAt(byte[] buf, int off) {
    // ISO-8859-1 maps each byte to the char of the same value. buf must hold at least off + 32
    // bytes.
    return decodeName(new String(buf, off, 32, java.nio.charset.StandardCharsets.ISO_8859_1));
  }

  private static synchronized int nextTransactionId() {
    // Ids wrap from 0x7FFF to 0, which keeps them in fifteen bits. The method is synchronized so
    // that two concurrent callers cannot get the same increment.
    transactionId = (transactionId + 1) & 0x7FFF;
    return transactionId;
  }

  /**
   * Send a name service packet and return the answer with the same transaction id, or null
   */
  private static NbnsPacket exchange(NbnsPacket pkt, InetAddress dest, int timeout) throws IOException {
    try (DatagramSocket sock = new DatagramSocket()) {
      // Broadcast must be enabled on the socket before it sends to a broadcast address.
      sock.setBroadcast(true);
      sock.setSoTimeout(timeout);
      sock.send(new DatagramPacket(pkt.getBuffer(), pkt.getLength(), dest, NAME_PORT));
      NbnsPacket reply = new NbnsPacket();
      DatagramPacket recv = new DatagramPacket(reply.getBuffer(), reply.getBuffer().length);
      // Replies that carry another transaction id, or that have no answers, are dropped and the
      // wait continues. The timeout applies to each receive in turn, not to the whole exchange.
      while (true) {
        try {
          sock.receive(recv);
        } catch (SocketTimeoutException ex) {
          return null;
        }
        if (reply.getTransactionId() == pkt.getTransactionId() && reply.getAnswerCount() > 0)
          return reply;
      }
    }
  }

  /**
   * Find a name by a broadcast name query
   */
  public static NbnsRecord findName(String name, char type, int timeout) throws IOException {
    NbnsRecord rec = new NbnsRecord(name, type);
    rec.scope = scope;
    NbnsPacket pkt = new NbnsPacket();
    pkt.buildQuery(rec, nextTransactionId(), false);
    NbnsPacket reply = exchange(pkt,
        InetAddress.getByName(System.getProperty("drabedor.netbios.broadcast", "255.255.255.255")), timeout);
    NbnsRecordList list = reply != null ? reply.parseAnswers() : null;
    // Only the first answer record is returned. The result is null when no matching reply came
    // before the timeout or when the reply held no records.
    return list != null && list.size() > 0 ? list.getRecord(0) : null;
  }

  /**
   * Ask a host for the names it has registered
   */
  public static NbnsRecordList queryNodeStatus(String host) throws IOException {
    NbnsPacket pkt = new NbnsPacket();
    pkt.setTransactionId(nextTransactionId());
    pkt.setQuestionCount(1);
    // The question is the wildcard name, an asterisk padded with zero characters, with query type
    // 0x21 (node status) and class 1 (internet).
    pkt.appendQuestion("*\0\0\0\0\0\0\0\0\0\0\0\0\0\0", (char) 0, 0x21, 1);
    // A node status query goes straight to the host rather than to the broadcast address, and
    // waits a fixed two seconds.
    NbnsPacket reply = exchange(pkt, InetAddress.getByName(host), 2000);
    return reply != null ? reply.parseQuestions() : null;
  }

  /**
   * The record of a name: for an address, the address itself; else the answer of a name query
   */
  public static NbnsRecord resolveName(String name, char type, boolean bcast, NameCodec codec) throws IOException {
    // A dotted IPv4 name needs no query: getByName parses it locally, and its four bytes become
    // the record's only address.
    if (ParamUtils.isNumericAddress(name)) {
      NbnsRecord rec = new NbnsRecord(name, type);
      rec.addAddress(InetAddress.getByName(name).getAddress());
      return rec;
    }
    // Any other name goes to a broadcast query with a two-second timeout.
    return findName(name, type, 2000);
  }

  /**
   * open always applies this value to the socket. Zero means that reads never time out.
   */
  public void setSocketTimeout(int timeout) {
    socketTimeout = timeout;
  }

  public void setTcpNoDelay(boolean noDelay) {
    tcpNoDelay = noDelay;
  }

  /**
   * The buffer sizes are applied in open only when they are positive, so zero leaves the system
   * default.
   */
  public void setReceiveBufferSize(int size) {
    receiveBufferSize = size;
  }

  public void setSendBufferSize(int size) {
    sendBufferSize = size;
  }

  public void setKeepAlive(boolean keepAlive) {
    this.keepAlive = keepAlive;
  }

  /**
   * Connect to the address and request a session from the calling name to the called name;
   * the channel is closed when the server refuses it
   */
  @Override
  public void open(String called, String calling, String address) throws IOException {
    // DirectChannel opens the TCP connection first, and the options are applied to its socket
    // before any byte of the session request is written.
    super.open(address, calling, address);
    socket.setSoTimeout(socketTimeout);
    socket.setTcpNoDelay(tcpNoDelay);
    socket.setKeepAlive(keepAlive);
    if (receiveBufferSize > 0)
      socket.setReceiveBufferSize(receiveBufferSize);
    if (sendBufferSize > 0)
      socket.setSendBufferSize(sendBufferSize);
    NbnsPacket request = new NbnsPacket();
    // The calling record has type 0 and the called record has type space (0x20).
    request.buildResponsePacket(new NbnsRecord(calling, (char) 0), new NbnsRecord(called, ' '));
    writeBytes(request.getBuffer(), 0, request.getLength());
    byte[] reply = new byte[4];
    int cnt = 0;
    // A reply can arrive in pieces, so reading continues until all four header bytes are in or a
    // read returns no data.
    while (cnt < 4) {
      int n = readInto(reply, cnt, 4 - cnt);
      if (n <= 0)
        break;
      cnt += n;
    }
    // 0x82 is the positive session response. Any other reply, or a short one, closes the channel,
    // and open returns normally either way.
    if (cnt < 4 || (reply[0] & 0xFF) != 0x82)
      close();
  }
}

/*
 * Speaks DCE/RPC to the SRVSVC pipe through an AdminConnection, and bind must run first to attach
 * the pipe to the interface. After that, getServerInfo and enumerateShares build request PDUs with
 * newRequest, send them through call, and parse the reply data with ServerInfo or ShareList.
 * callId is shared by all PDUs and increments for each: the bind gets 1 and the first request 2.
 * Any protocol or parse failure reaches the caller as an IOException.
 */
package com.drabedor;

import java.io.IOException;

/**
 * Server service (SRVSVC) proxy of the demo: server information and the share list, as DCE/RPC
 * calls over the service's named pipe (MS-SRVS).
 */
public class ServerServiceProxy {

  /** the service's pipe */
  static final String PIPE_NAME = "\\PIPE\\srvsvc";

  // interface 4b324fc8-1670-01d3-1278-5a47bf6ee188 version 3.0, and the NDR transfer syntax
  // 8a885d04-1ceb-11c9-9fe8-08002b104860 version 2, in their encoded byte order
  private static final byte[] SRVSVC_SYNTAX = { (byte) 0xc8, 0x4f, 0x32, 0x4b, 0x70, 0x16, (byte) 0xd3, 0x01, 0x12, 0x78,
      0x5a, 0x47, (byte) 0xbf, 0x6e, (byte) 0xe1, (byte) 0x88, 3, 0, 0, 0 };
  private static final byte[] NDR_SYNTAX = { 0x04, 0x5d, (byte) 0x88, (byte) 0x8a, (byte) 0xeb, 0x1c, (byte) 0xc9, 0x11,
      (byte) 0x9f, (byte) 0xe8, 0x08, 0x00, 0x2b, 0x10, 0x48, 0x60, 2, 0, 0, 0 };

  // operations
  private static final int NET_SHARE_ENUM_ALL = 15;
  private static final int NET_SERVER_GET_INFO = 21;

  private final AdminConnection connection;
  private int callId;

  ServerServiceProxy(AdminConnection connection) {
    this.connection = connection;
  }

  /**
   * Bind the pipe to the interface
   */
  void bind() throws IOException {
    NdrBuffer msg = new NdrBuffer();
    // The bind takes its call id from the same counter as the later requests.
    msg.startPdu(NdrBuffer.BIND, ++callId);
    // Transmit and receive fragment sizes of 4280 bytes each, then an association group of 0.
    // These are followed by one presentation context, id 0, with one transfer syntax.
    msg.writeShort(4280);
    msg.writeShort(4280);
    msg.writeInt(0);
    msg.writeInt(1);
    msg.writeShort(0);
    msg.writeShort(1);
    msg.writeBytes(SRVSVC_SYNTAX);
    msg.writeBytes(NDR_SYNTAX);
    // The fragment length can only be set once the whole body is written, because it covers the
    // complete PDU.
    msg.setHeaderValue(NdrBuffer.FIELD_FRAGMENT_LENGTH, msg.getLength());
    NdrBuffer reply = connection.call(msg);
    // Any reply type other than BIND_ACK becomes an IOException, so no request is sent over an
    // unbound pipe.
    if (reply.getHeaderValue(NdrBuffer.FIELD_TYPE) != NdrBuffer.BIND_ACK)
      throw new IOException("bind refused");
  }

  /**
   * Call an operation with the arguments written after the request header; return the reply's data
   */
  private NdrBuffer call(NdrBuffer msg, int opnum) throws IOException {
    // Header fields are patched after the arguments are written, so the caller must finish the
    // body before calling.
    msg.setHeaderValue(NdrBuffer.FIELD_FRAGMENT_LENGTH, msg.getLength());
    msg.setHeaderValue(NdrBuffer.FIELD_OPNUM, opnum);
    NdrBuffer reply = connection.call(msg);
    // A fault or any non-RESPONSE PDU fails the call, and the message names the opnum.
    if (reply.getHeaderValue(NdrBuffer.FIELD_TYPE) != NdrBuffer.RESPONSE)
      throw new IOException("call " + opnum + " failed");
    try {
      // Skips NdrBuffer.HEADER_LENGTH bytes so the returned buffer starts at the reply data. A
      // reply too short for that becomes an IOException with the FormatException's message.
      reply.skipBytes(NdrBuffer.HEADER_LENGTH);
    } catch (FormatException e) {
      throw new IOException(e.getMessage());
    }
    return reply;
  }

  private NdrBuffer newRequest() {
    NdrBuffer msg = new NdrBuffer();
    msg.startPdu(NdrBuffer.REQUEST, ++callId);
    // Eight zero bytes leave room for the request fields after the common header; call later sets
    // the opnum there.
    msg.writeBytes(new byte[8]);
    // no server name: the server that is called
    msg.writePointer(false);
    return msg;
  }

  /**
   * NetrServerGetInfo at level 101
   */
  public ServerInfo getServerInfo() throws IOException {
    NdrBuffer msg = newRequest();
    // Asks for level 101, which readFrom parses with version, type and comment as well as platform
    // and name.
    msg.writeInt(101);
    try {
      return ServerInfo.readFrom(call(msg, NET_SERVER_GET_INFO));
    } catch (FormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * NetrShareEnum of all shares at level 1
   */
  public ShareList enumerateShares() throws IOException {
    NdrBuffer msg = newRequest();
    // Level 1 twice: once as the information level and once as the union switch of the container.
    msg.writeInt(1);
    msg.writeInt(1);
    // A non-null pointer to an empty level-1 container: entry count 0 and a null buffer pointer,
    // which the server fills.
    msg.writePointer(true);
    msg.writeInt(0);
    msg.writePointer(false);
    // Preferred maximum length -1 asks for all data, and with a null resume handle one call
    // returns the whole list.
    msg.writeInt(-1);
    msg.writePointer(false);
    try {
      return new ShareList(call(msg, NET_SHARE_ENUM_ALL));
    } catch (FormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  @Override
  public String toString() {
    return "srvsvc " + PIPE_NAME;
  }
}

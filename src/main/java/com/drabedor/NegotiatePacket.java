/*
 * Client packet for the exchange that happens before any session exists, so it sets its own
 * request id and sends on a bare channel rather than through an SmbSession.
 */
package com.drabedor;

import java.io.IOException;

/**
 * Packet exchanged before a session exists: the dialect negotiation.
 */
public class NegotiatePacket extends NetPacket {

  public final void setRequestId(int id) {
    setMultiplexId(id);
  }

  /**
   * Set the byte area
   */
  public final void setBytes(byte[] bytes) {
    // Rewinds to the start of the byte area, whose place depends on the parameter count, so
    // setParameterCount must be called first.
    resetBytePointer();
    packBytes(bytes);
    setByteCount();
  }

  /**
   * Send this request on the channel and, when a reply is wanted, receive it into the response packet
   */
  public final void exchange(NetworkChannel channel, NegotiatePacket resp, boolean reply)
      throws IOException, SmbException {
    send(channel);
    if (reply) {
      resp.receive(channel);
      // An error class other than 0 becomes an SmbException carrying the class and code; with
      // reply false, nothing is read.
      if (!resp.isValidResponse())
        throw new SmbException(resp.getErrorClass(), resp.getErrorCode());
    }
  }
}

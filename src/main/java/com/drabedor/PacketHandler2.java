package com.drabedor;

/**
 * Processor of the datagrams of a packet worker pool: returns the response, or null.
 */
public interface PacketHandler2 {

  Datagram processDatagram(Datagram pkt);
}

/*
 * Turns a received datagram into a response datagram, or null when there is none.
 */
package com.drabedor;

/**
 * Processor of the datagrams of a packet worker pool: returns the response, or null.
 */
public interface DatagramProcessor {

  Datagram processDatagram(Datagram pkt);
}

/*
 * Callback interface: a packet worker passes each finished datagram to handleDatagram.
 */
package com.drabedor;

/**
 * Receiver of the datagrams a packet worker hands back.
 */
public interface DatagramHandler {

  void handleDatagram(Datagram pkt);
}

package com.drabedor;

public interface PacketHandler {

  // Handle a data request

  public void onReceive(NdrBuffer data)
    throws FormatException;

  // Handle data sent to the client

  public void onSend(NdrBuffer data)
    throws FormatException;
}

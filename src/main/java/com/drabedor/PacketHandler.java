package com.drabedor;

public interface PacketHandler {

  // Handle a data request

  public void onReceive(DataReader data)
    throws FormatException;

  // Handle data sent to the client

  public void onSend(DataReader data)
    throws FormatException;
}

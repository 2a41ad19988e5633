/*
 * Maps 1 to NetBIOS, 2 to TCP/IP and any other value to none.
 */
package com.drabedor;

/**
 * Names of the transports a client connection uses.
 */
public class TransportType {

  public static String getName(int type) {
    switch (type) {
    case 1:
      return "NetBIOS";
    case 2:
      return "TCP/IP";
    default:
      return "none";
    }
  }
}

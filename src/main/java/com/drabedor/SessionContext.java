/*
 * Holds one session's client record, client info, remote address, protocol name and debug mask,
 * all fixed at construction. It also holds a SharedDeviceTable of shares added during the session,
 * made on the first add. Plug-ins read everything through getters. isPopulated tells whether any
 * share has been added, and getTable returns null until then.
 */
package com.drabedor;

import java.net.InetAddress;

/**
 * Server session state handed to the plug-ins: the client, its account and address, the
 * protocol, the debug flags and the session's own shares.
 */
public class SessionContext {

  public static int mode;

  private final Resource2 client;
  private final ClientInfo clientInfo;
  private final InetAddress remoteAddress;
  private final String protocol;
  private final int debugFlags;
  /**
   * Stays null until the first add, which is how isPopulated tells whether the session has shares
   * of its own.
   */
  private SharedDeviceTable table;

  public SessionContext(Resource2 client, ClientInfo clientInfo, InetAddress remoteAddress, String protocol, int debugFlags) {
    this.client = client;
    this.clientInfo = clientInfo;
    this.remoteAddress = remoteAddress;
    this.protocol = protocol;
    this.debugFlags = debugFlags;
  }

  public final ClientInfo getClientInfo() {
    return clientInfo;
  }

  public final InetAddress getRemoteAddress() {
    return remoteAddress;
  }

  public final String getProtocol() {
    return protocol;
  }

  /**
   * A text that names the session: its protocol and client address
   */
  public final String getInfo() {
    // With no remote address, the text is the protocol followed by a bare slash.
    return protocol + "/" + (remoteAddress != null ? remoteAddress.getHostAddress() : "");
  }

  public final boolean hasResource() {
    return client != null;
  }

  /**
   * The client record of the session
   */
  public final Resource2 getResource() {
    return client;
  }

  public final boolean hasDebug(int flag) {
    // True if any bit of flag is on in the mask, so a flag of several bits matches when only one
    // of them is set.
    return (debugFlags & flag) != 0;
  }

  public final void debugPrintln(String str) {
    // Logs through Log.debug every time; the debug mask is not consulted here.
    Log.debug(str);
  }

  /**
   * True once the session has shares of its own
   */
  public final boolean isPopulated() {
    return table != null;
  }

  public final SharedDeviceTable getTable() {
    return table;
  }

  /**
   * Synchronized so two threads adding the first shares create only one table; isPopulated and
   * getTable read the field without the lock.
   */
  public final synchronized void add(SharedDevice share) {
    if (table == null)
      table = new SharedDeviceTable();
    table.add(share);
  }
}

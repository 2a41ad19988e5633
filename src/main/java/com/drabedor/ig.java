package com.drabedor;

import java.net.InetAddress;
import java.util.Vector;

/**
 * The launcher's configuration and its list of servers.
 */
public class ig {

  private final Vector servers = new Vector();
  protected boolean windowsNetbios;
  protected boolean serverList;
  protected boolean nameServer;
  protected int port;
  protected InetAddress bindAddress = InetAddress.getLoopbackAddress();

  /**
   * Enumerate the Windows NetBIOS names
   */
  public boolean gb() {
    return windowsNetbios;
  }

  /**
   * Build the list of servers
   */
  public boolean jb() {
    return serverList;
  }

  /**
   * Add the NetBIOS name server to the list
   */
  public boolean eb() {
    return nameServer;
  }

  /**
   * The port the SMB server listens on
   */
  public int getPort() {
    return port;
  }

  /**
   * The address the SMB server listens on
   */
  public InetAddress getBindAddress() {
    return bindAddress;
  }

  public void a(sk server) {
    servers.add(server);
  }

  public int a() {
    return servers.size();
  }

  public sk a(int idx) {
    return (sk) servers.get(idx);
  }
}

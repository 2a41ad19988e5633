/*
 * Configuration that a subclass fills through the protected fields, plus the servers to launch.
 * Until a subclass sets them, the flags stay false, the port 0 and the bind address loopback.
 */
package com.drabedor;

import java.net.InetAddress;
import java.util.Vector;

/**
 * The launcher's configuration and its list of servers.
 */
public class LauncherConfig {

  /**
   * Keeps servers in the order they were added; getServer casts back to LaunchedServer and throws
   * for an index outside 0 to getServerCount() - 1.
   */
  private final Vector servers = new Vector();
  protected boolean windowsNetbios;
  protected boolean serverList;
  protected boolean nameServer;
  protected int port;
  protected InetAddress bindAddress = InetAddress.getLoopbackAddress();

  /**
   * Enumerate the Windows NetBIOS names
   */
  public boolean isWindowsNetbios() {
    return windowsNetbios;
  }

  /**
   * Build the list of servers
   */
  public boolean isServerList() {
    return serverList;
  }

  /**
   * Add the NetBIOS name server to the list
   */
  public boolean isNameServer() {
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

  public void addServer(LaunchedServer server) {
    servers.add(server);
  }

  public int getServerCount() {
    return servers.size();
  }

  public LaunchedServer getServer(int idx) {
    return (LaunchedServer) servers.get(idx);
  }
}

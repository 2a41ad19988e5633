/*
 * A mutable set of client connection settings, with defaults for everything except the two
 * transport numbers given to the constructor. Timeouts are in milliseconds, a buffer size of 0
 * leaves the socket's own size, and capabilities and nameSuffix stay null until set.
 * switchToFallback, directPort and keepAlive have no setter, so they keep their defaults.
 */
package com.drabedor;

/**
 * Transport settings of client connections.
 */
public class ConnectionConfig {

  private int primaryTransport;
  private int fallbackTransport;
  private boolean switchToFallback;
  private String nameSuffix;
  /**
   * The default ports are the standard ones: 139 for NetBIOS sessions and 445 for direct
   * connections.
   */
  private int netbiosPort = 139;
  private int directPort = 445;
  private CapabilitySet capabilities;
  /**
   * By default a connect may take 5 seconds and each read 30 seconds.
   */
  private int timeout = 5000;
  private int socketTimeout = 30000;
  private int netbiosOptions;
  private boolean tcpNoDelay = true;
  private int receiveBufferSize;
  private int sendBufferSize;
  private boolean keepAlive;

  public ConnectionConfig(int primary, int fallback) {
    primaryTransport = primary;
    fallbackTransport = fallback;
  }

  public int getPrimaryTransport() {
    return primaryTransport;
  }

  public void setPrimaryTransport(int transport) {
    primaryTransport = transport;
  }

  public int getFallbackTransport() {
    return fallbackTransport;
  }

  public void setFallbackTransport(int transport) {
    fallbackTransport = transport;
  }

  public boolean isSwitchToFallback() {
    return switchToFallback;
  }

  public boolean hasNameSuffix() {
    // False until setNameSuffix is given a non-null value.
    return nameSuffix != null;
  }

  public String getNameSuffix() {
    return nameSuffix;
  }

  public void setNameSuffix(String suffix) {
    nameSuffix = suffix;
  }

  public int getNetbiosPort() {
    return netbiosPort;
  }

  public void setNetbiosPort(int port) {
    netbiosPort = port;
  }

  public int getDirectPort() {
    return directPort;
  }

  public CapabilitySet getCapabilities() {
    // Null until setCapabilities is called.
    return capabilities;
  }

  public void setCapabilities(CapabilitySet capabs) {
    capabilities = capabs;
  }

  /**
   * Connect timeout in milliseconds
   */
  public int getTimeout() {
    return timeout;
  }

  /**
   * Read timeout in milliseconds
   */
  public int getSocketTimeout() {
    return socketTimeout;
  }

  public int getNetbiosOptions() {
    return netbiosOptions;
  }

  public boolean isTcpNoDelay() {
    return tcpNoDelay;
  }

  /**
   * Socket receive buffer size, 0 for the system's
   */
  public int getReceiveBufferSize() {
    return receiveBufferSize;
  }

  /**
   * Socket send buffer size, 0 for the system's
   */
  public int getSendBufferSize() {
    return sendBufferSize;
  }

  public boolean isKeepAlive() {
    return keepAlive;
  }
}

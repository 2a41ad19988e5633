/*
 * Turns AdminConnectionParams into a ConnectionTarget on the IPC$ share, opens a connection with
 * it and wraps the resulting disk session in an AdminConnection. The static debugLevel is shared
 * by every call.
 */
package com.drabedor;

import java.io.IOException;

/**
 * Opens the remote administration connections of the demo.
 */
public class AdminConnector {

  // debug level of the remote administration calls
  static int debugLevel;

  /**
   * Set the debug level of the remote administration calls: above 0 each message is dumped to
   * the debug log
   */
  public static void setDebugLevel(int level) {
    debugLevel = level;
  }

  /**
   * Connect to the host (this machine when no host is given) over direct TCP, log in with the
   * parameters' account (anonymously when there is none) and connect IPC$
   */
  public static AdminConnection connect(AdminConnectionParams params) throws IOException {
    String host = params.host == null || params.host.length() == 0 ? "127.0.0.1" : params.host;
    ConnectionTarget url = new ConnectionTarget(host, "IPC$", params.user, params.password, params.domain);
    try {
      return new AdminConnection(Connector.connectWithConfig(url, 0, new ConnectionConfig(2, 1)).openDiskSession());
    } catch (SmbException e) {
      // SmbException is rethrown as an IOException that carries its error text as the message and
      // the original as the cause, so callers only have to handle IOException.
      throw new IOException(e.getErrorText(), e);
    }
  }
}

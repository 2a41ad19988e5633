/*
 * Keeps ServerEntry objects in insertion order and finds one by a linear, case-insensitive name
 * scan. With duplicate names, the first one added wins.
 */
package com.drabedor;

import java.util.Vector;

/**
 * The servers the configuration knows.
 */
public class ServerList {

  private final Vector servers = new Vector();

  public final void add(ServerEntry server) {
    servers.add(server);
  }

  /**
   * The server of the name, ignoring case, or null
   */
  public final ServerEntry find(String name) {
    for (int i = 0; i < servers.size(); i++) {
      ServerEntry server = (ServerEntry) servers.get(i);
      // A null argument never matches, since equalsIgnoreCase returns false for null.
      if (server.getName().equalsIgnoreCase(name))
        return server;
    }
    return null;
  }
}

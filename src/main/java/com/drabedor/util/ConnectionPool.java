/*
 * Keeps idle JDBC connections in a list and leased ones in a map from each connection to the time
 * its lease started, all guarded by the pool's monitor. getConnection takes the most recently
 * returned idle connection, opens a new one while fewer than maxSize are leased, or else waits for
 * releaseConnection to notify it. Every pass first closes the leases that are older than the
 * timeout. release renews the start time of a lease, and releaseConnection moves a connection back
 * to the idle list.
 */
package com.drabedor.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.drabedor.Log;

/**
 * A pool of JDBC connections to one database. A connection that is leased for longer than the
 * timeout, without its lease being renewed, is taken back and closed.
 */
public class ConnectionPool {

  private final String url;
  private final String user;
  private final String password;
  /**
   * Limits only the number of leased connections; idle connections are not counted.
   */
  private final int maxSize;
  private final List idle = new ArrayList();
  private final Map leased = new HashMap();
  private final List sinks = new ArrayList();
  /**
   * In milliseconds. Zero, the initial value, turns reclaiming off.
   */
  private long timeout;

  /**
   * Load the driver class (unless its name is empty) and open the minimum number of connections
   */
  public ConnectionPool(String driverClass, String url, String user, String password, int minSize, int maxSize)
      throws Exception {
    // Loading the class lets the driver register itself with DriverManager before the first
    // connection is opened.
    if (driverClass != null && driverClass.length() > 0)
      Class.forName(driverClass);
    this.url = url;
    this.user = user;
    this.password = password;
    this.maxSize = maxSize;
    // Connections opened here start idle, so the first minSize requests need no new connection.
    for (int i = 0; i < minSize; i++)
      idle.add(DriverManager.getConnection(url, user, password));
  }

  /**
   * The lease timeout, in seconds
   */
  public synchronized void setTimeout(int seconds) {
    timeout = seconds * 1000L;
  }

  public synchronized void addEventSink(EventSink sink) {
    sinks.add(sink);
  }

  public synchronized boolean hasValidConnections() {
    for (Iterator i = idle.iterator(); i.hasNext();) {
      Connection conn = (Connection) i.next();
      try {
        // The check stops at the first valid connection, and each check waits at most two seconds.
        // Every invalid connection met before that one is closed and removed.
        if (conn.isValid(2))
          return true;
      } catch (SQLException ex) {
      }
      close(conn);
      i.remove();
    }
    return false;
  }

  /**
   * An idle or new connection, or null when the pool is at its maximum
   */
  public Connection getConnection() {
    return getConnection(0L);
  }

  /**
   * A connection, waiting up to the timeout in milliseconds for one to be given back
   */
  public synchronized Connection getConnection(long wait) {
    // A negative wait counts as zero, so the call returns at once when nothing is free.
    long end = System.currentTimeMillis() + Math.max(wait, 0L);
    while (true) {
      reclaimExpired();
      // Taking from the end of the list makes the most recently returned connection the next one
      // leased.
      if (!idle.isEmpty())
        return lease((Connection) idle.remove(idle.size() - 1));
      if (leased.size() < maxSize) {
        try {
          return lease(DriverManager.getConnection(url, user, password));
        } catch (SQLException ex) {
          Log.error(ex);
          // A failed open is logged and returns null at once, without waiting.
          return null;
        }
      }
      long left = end - System.currentTimeMillis();
      if (left <= 0)
        return null;
      try {
        // wait releases the monitor so that releaseConnection and purgeConnections can run and
        // call notifyAll. The loop then retries with the time left. An interrupt ends the wait
        // with null.
        wait(left);
      } catch (InterruptedException ex) {
        return null;
      }
    }
  }

  private Connection lease(Connection conn) {
    leased.put(conn, Long.valueOf(System.currentTimeMillis()));
    return conn;
  }

  private void reclaimExpired() {
    if (timeout <= 0)
      return;
    long now = System.currentTimeMillis();
    for (Iterator i = leased.entrySet().iterator(); i.hasNext();) {
      Map.Entry lease = (Map.Entry) i.next();
      // With a timeout of 30 seconds, a lease started at 1000 ms is reclaimed by a call at 31001
      // ms or later.
      if (now - ((Long) lease.getValue()).longValue() > timeout) {
        close((Connection) lease.getKey());
        // Removing through the iterator keeps the iteration over the map valid.
        i.remove();
      }
    }
  }

  /**
   * Renew the lease of a connection that is still in use
   */
  public synchronized void release(Connection conn) {
    // A connection that is not leased, such as one already reclaimed or given back, is ignored.
    if (leased.containsKey(conn))
      lease(conn);
  }

  /**
   * Give a connection back to the pool
   */
  public synchronized void releaseConnection(Connection conn) {
    // Only a leased connection goes back to the idle list, so a second release, or a release after
    // the timeout reclaimed the connection, adds nothing.
    if (leased.remove(conn) != null) {
      idle.add(conn);
      notifyAll();
    }
  }

  /**
   * Close every connection of the pool
   */
  public synchronized void purgeConnections() {
    for (int i = 0; i < idle.size(); i++)
      close((Connection) idle.get(i));
    for (Iterator i = leased.keySet().iterator(); i.hasNext();)
      close((Connection) i.next());
    idle.clear();
    leased.clear();
    // Waiting callers wake up, and since both collections are now empty they can open new
    // connections.
    notifyAll();
  }

  private static void close(Connection conn) {
    // A failure to close is ignored, because the connection is being dropped anyway.
    try {
      conn.close();
    } catch (SQLException ex) {
    }
  }
}

/*
 * Keeps one SessionInfo per path, created on demand, plus a list of ChangeListener. The first
 * addListener starts a daemon thread that calls sweep every sweepInterval milliseconds. sweep
 * drops the expired states that every listener allows while holding the manager's lock, then
 * reports each removal once the lock is released.
 */
package com.drabedor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The shared state of each cached file by its path. A sweeper thread removes the states that
 * have expired, when every listener allows it, and tells the listeners.
 */
public class CacheManager implements Runnable {

  private final Hashtable sessions = new Hashtable();
  private final Vector listeners = new Vector();
  private final long sweepInterval;
  private Thread sweeper;

  /**
   * A table swept every sweepInterval milliseconds
   */
  public CacheManager(long sweepInterval) {
    this.sweepInterval = sweepInterval;
  }

  /**
   * The state of the file; a new one when create is set and there is none
   */
  public synchronized SessionInfo getSession(String path, boolean create) {
    // Hashtable rejects a null key, so a null path throws NullPointerException.
    SessionInfo sess = (SessionInfo) sessions.get(path);
    if (sess == null && create) {
      sess = new SessionInfo(path);
      sessions.put(path, sess);
    }
    return sess;
  }

  public SessionInfo lookup(String path) {
    return getSession(path, false);
  }

  /**
   * Add a listener; the sweeper starts with the first
   */
  public synchronized void addListener(ChangeListener listener) {
    listeners.add(listener);
    // Only the first listener starts the thread; as a daemon thread it does not keep the JVM
    // running.
    if (sweeper == null) {
      sweeper = new Thread(this, "CacheManager");
      sweeper.setDaemon(true);
      sweeper.start();
    }
  }

  /**
   * A text for the log: the number of file states
   */
  public synchronized String getStatus() {
    return sessions.size() + " cached files";
  }

  /**
   * Remove the expired states that every listener lets go, and tell the listeners
   */
  final void sweep(long now) {
    List removed = new ArrayList();
    synchronized (this) {
      for (Iterator i = sessions.values().iterator(); i.hasNext();) {
        SessionInfo sess = (SessionInfo) i.next();
        if (!sess.isExpired(now))
          continue;
        boolean allowed = true;
        // The loop stops at the first listener that refuses, so later listeners are not asked
        // about that state.
        for (int l = 0; l < listeners.size() && allowed; l++)
          allowed = ((ChangeListener) listeners.get(l)).onChangeRequested(sess);
        if (allowed) {
          // Removing through the iterator deletes the state from the table without breaking the
          // walk.
          i.remove();
          removed.add(sess);
        }
      }
    }
    // Listeners are told without the table lock held, so other threads can use the table in the
    // meantime.
    for (int r = 0; r < removed.size(); r++) {
      for (int l = 0; l < listeners.size(); l++)
        ((ChangeListener) listeners.get(l)).onChanged((SessionInfo) removed.get(r));
    }
  }

  public void run() {
    while (true) {
      try {
        Thread.sleep(sweepInterval);
      } catch (InterruptedException ex) {
        return;
      }
      sweep(System.currentTimeMillis());
    }
  }
}

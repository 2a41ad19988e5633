/*
 * The constructor starts a daemon thread that wakes every interval milliseconds. Under the
 * server's bundleLock, it closes the current bundle once files have joined it but none has joined
 * for the interval. stop sets the flag and interrupts the sleep, so the loop ends at its next
 * check.
 */
package com.drabedor;

/**
 * Closes the open bundle of a cache-through handler when no file has joined it for the interval,
 * so that the files waiting in it are saved.
 */
public class CleanupTask implements Runnable {

  private final JarCacheServer server;
  private final long interval;
  private final Thread thread;
  private volatile boolean stopped;

  public CleanupTask(JarCacheServer server, String name, long interval) {
    this.server = server;
    this.interval = interval;
    thread = new Thread(this, name);
    thread.setDaemon(true);
    thread.start();
  }

  public void stop() {
    stopped = true;
    thread.interrupt();
  }

  public void run() {
    while (!stopped) {
      try {
        Thread.sleep(interval);
      } catch (InterruptedException ex) {
        continue;
      }
      synchronized (server.bundleLock) {
        // For example, with an interval of 5000 and lastBundleTime 3000 ms ago the bundle stays
        // open; at 5000 ms or more the counter moves on and the fill counts reset to zero.
        if (server.bundleFiles > 0 && System.currentTimeMillis() - server.lastBundleTime >= interval) {
          server.bundleCounter++;
          server.bundleFiles = 0;
          server.bundleBytes = 0;
          server.lastBundleTime = 0L;
        }
      }
    }
  }
}

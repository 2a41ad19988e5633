/*
 * Adds cache state to a NetworkFile: the stream id, fixed at construction, plus settable links to
 * the shared SessionInfo and to the ChannelHandler that serves the file. The session alone decides
 * isCacheEnabled, so a file opened without one reports caching off until setSessionInfo is called.
 */
package com.drabedor;

/**
 * An open file of a cache handler: its stream id, the shared file state, and the handler that
 * queues its loads.
 */
public abstract class CacheFile extends NetworkFile {

  private final int streamId;
  private SessionInfo session;
  private ChannelHandler requestQueue;
  /**
   * Starts as true, so the data is checked on save unless setChecksum(false) is called.
   */
  private boolean checksum = true;
  private int access;
  private String suffix;
  /**
   * Volatile, so a flag set by one thread is seen by another without locking.
   */
  private volatile boolean waiting;

  protected CacheFile(String name, int fileId, int streamId, int dirId) {
    super(name, fileId, dirId);
    this.streamId = streamId;
  }

  public final int getStreamId() {
    return streamId;
  }

  public final SessionInfo getSession() {
    return session;
  }

  public final void setSessionInfo(SessionInfo session) {
    this.session = session;
  }

  public final ChannelHandler getRequestQueue() {
    return requestQueue;
  }

  public final void setChannelHandler(ChannelHandler handler) {
    requestQueue = handler;
  }

  /**
   * Whether the data is checked when it is saved
   */
  public final void setChecksum(boolean check) {
    checksum = check;
  }

  public final void setAccess(int access) {
    this.access = access;
  }

  /**
   * The stream name suffix of the file
   */
  public final void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  /**
   * Whether a reader is waiting for data of the file
   */
  public final void setWaiting(boolean waiting) {
    this.waiting = waiting;
  }

  /**
   * True when the file has a shared state whose cached details are kept up to date
   */
  public final boolean isCacheEnabled() {
    return session != null;
  }
}

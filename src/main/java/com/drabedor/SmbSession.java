/*
 * Holds a session's channel, dialect, user id and tree id, fixed at construction, plus constant
 * header flags matching those SmbConnection sets on its requests and a counter for multiplex ids.
 */
package com.drabedor;

/**
 * Client SMB session: the channel and dialect it sends on, its user and tree ids and the
 * header flags of its requests.
 */
public class SmbSession {

  public static boolean verbose;
  private static int debugLevel;

  private final NetworkChannel channel;
  private final int dialect;
  private final int userId;
  private final int treeId;
  private int multiplexId;

  protected SmbSession(NetworkChannel channel, int dialect, int userId, int treeId) {
    this.channel = channel;
    this.dialect = dialect;
    this.userId = userId;
    this.treeId = treeId;
  }

  public static boolean hasDebug() {
    return debugLevel > 0;
  }

  public static void setDebugLevel(int level) {
    debugLevel = level;
  }

  public final NetworkChannel getChannel() {
    return channel;
  }

  public final int getDialect() {
    return dialect;
  }

  public final int getUserId() {
    return userId;
  }

  public final int getTreeId() {
    return treeId;
  }

  /**
   * Header flags: path names are caseless
   */
  public final int getFlags() {
    return 0x08;
  }

  /**
   * Header flags2: long names allowed and used
   */
  public final int getFlags2() {
    return 0x0041;
  }

  final synchronized int nextMultiplexId() {
    // Synchronized so concurrent requests get distinct ids; the first id is 1, and masking to 16
    // bits makes the id after 65535 be 0.
    return ++multiplexId & 0xFFFF;
  }
}

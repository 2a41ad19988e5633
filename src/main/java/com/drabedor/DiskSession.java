/*
 * Client side of one connected share: newRequest stamps every outgoing packet with the session's
 * flags, user id and tree id. Each operation then fills in its parameters, exchanges the packet on
 * the session's channel and reads the reply back from the same packet. The dialect index picks how
 * folder searches run.
 */
package com.drabedor;

import java.io.IOException;

/**
 * A connected share of a client session: opens its files and searches its folders.
 */
public class DiskSession extends SmbSession {

  /**
   * Starts at the share root, a single backslash.
   */
  private String workingPath = "\\";

  protected DiskSession(NetworkChannel channel, int dialect, int userId, int treeId) {
    super(channel, dialect, userId, treeId);
  }

  /**
   * The current folder of the share
   */
  public final String getWorkingPath() {
    return workingPath;
  }

  /**
   * Requests carry ASCII strings
   */
  public final boolean isUnicode() {
    return false;
  }

  private NetPacket newRequest(int command) {
    return newRequest(command, NetPacket.DEFAULT_SIZE);
  }

  /**
   * A request of the session's user on its share, in a packet of the given size
   */
  final NetPacket newRequest(int command, int size) {
    NetPacket pkt = new NetPacket(size);
    pkt.setCommand(command);
    pkt.setFlags(getFlags());
    pkt.setFlags2(getFlags2());
    pkt.setTreeId(getTreeId());
    pkt.setUserId(getUserId());
    return pkt;
  }

  /**
   * Open a file of the share: to read it, or to write it when it is created (or emptied when it exists)
   */
  public NetFileInputStream openFile(String path, boolean create) throws IOException, SmbException {
    // 0x2D is the SMB Open AndX command, with a fifteen-word parameter block.
    NetPacket pkt = newRequest(0x2D);
    pkt.setParameterCount(15);
    // 0xFF in the first word means no chained AndX command follows.
    pkt.setParameter(0, 0xFF);
    // read or read/write access, deny none
    pkt.setParameter(3, create ? 0x42 : 0x40);
    // The search attributes 0x02 and 0x04 let hidden and system files be opened too.
    pkt.setParameter(4, 0x06);
    // open an existing file, or create or truncate it
    pkt.setParameter(8, create ? 0x12 : 0x01);
    pkt.resetBytePointer();
    pkt.packString(path, false);
    pkt.setByteCount();
    // Request and response share one packet, so the reply replaces the fields read below.
    pkt.exchange(this, pkt);
    if (!pkt.isValidResponse())
      throw new SmbException(pkt.getErrorClass(), pkt.getErrorCode());
    // In the reply, word 2 is the file id, word 3 the attributes and word 6 the 32-bit size; the
    // mask makes the size unsigned, so 0xFFFFFFFF becomes 4294967295 rather than -1.
    FileInfo info = new FileInfo(path, pkt.getParameterInt(6) & 0xFFFFFFFFL, pkt.getParameter(3));
    return new NetFileInputStream(this, info, pkt.getParameter(2));
  }

  /**
   * Start a search of a folder: a TRANS2 search for the NT dialect, a core search for older ones
   */
  public SearchContext startSearch(String path, int attr) throws IOException, SmbException {
    SearchContext search = DialectTable.isNT(getDialect()) ? new SmbDirectoryLister(this) : new EntryReader(this);
    search.open(path, attr, 0);
    return search;
  }

  /**
   * Disconnect the share and close the connection
   */
  public void close() throws IOException, SmbException {
    // 0x71 is the SMB tree disconnect command, sent with no parameters or data.
    NetPacket pkt = newRequest(0x71);
    pkt.setParameterCount(0);
    pkt.setByteCount(0);
    try {
      pkt.exchange(this, pkt);
    } finally {
      // Runs even when the exchange throws, so the channel is closed when the disconnect fails
      // too.
      getChannel().closeChannel();
    }
  }
}

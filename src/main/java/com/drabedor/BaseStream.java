/*
 * Base of an open remote file. It keeps the owning session, the file info from the open, the file
 * id, and the read and write positions and buffers, while subclasses supply reading, writing,
 * seeking, locking and closing. EOF and CLOSED are bits of one private flags word; subclasses
 * change it only through setFlag, and callers test it through the final getters. closeStream hands
 * the current time to the subclass's closeWith.
 */
package com.drabedor;

import java.io.IOException;

/**
 * Open file of a client session.
 */
public abstract class BaseStream {

  // Stream flags

  private static final int EOF = 1;
  private static final int CLOSED = 2;

  protected SmbSession parent;
  protected FileInfo info;

  // File id of the open file
  protected int type;

  // Write buffer fill, read block size and position, write buffer position
  protected int state;
  protected int blockSize;
  protected int markCount;
  protected int errors;

  // Read and write positions
  protected long offset;
  protected long length;

  protected NetPacket headBuffer;
  protected NetPacket tailBuffer;

  private int flags;

  protected BaseStream(SmbSession parent, FileInfo info, int fid) {
    this.parent = parent;
    this.info = info;
    this.type = fid;
  }

  /**
   * Sets or clears only the given bits, leaving the others alone: with flags at 3, setFlag(EOF,
   * false) leaves 2, so CLOSED stays set.
   */
  protected final void setFlag(int flag, boolean on) {
    if (on)
      flags |= flag;
    else
      flags &= ~flag;
  }

  /**
   * True once the end of the file has been read
   */
  public final boolean isOpened() {
    return (flags & EOF) != 0;
  }

  public final boolean isClosed() {
    return (flags & CLOSED) != 0;
  }

  /**
   * The file size when it was opened
   */
  public final long getTotalLength() {
    return info.getSizeLong();
  }

  /**
   * Close the file, setting its last write time to now
   */
  public final void closeStream() throws IOException, SmbException {
    // The time is taken when the close starts, in milliseconds since the epoch, and is then handed
    // to the subclass's closeWith.
    closeWith(new UTime(System.currentTimeMillis()));
  }

  public abstract void closeWith(UTime time) throws IOException, SmbException;

  public abstract void flush() throws IOException, SmbException;

  public abstract int readInto(byte[] buf, int len, int off) throws IOException, SmbException;

  public abstract int writeFrom(byte[] buf, int len, int off) throws IOException, SmbException;

  public abstract long skipBytes(long amt, int pos) throws IOException, SmbException;

  public abstract void lockRange(long off, long len) throws IOException, SmbException;

  public abstract void unlockRange(long off, long len) throws IOException, SmbException;
}

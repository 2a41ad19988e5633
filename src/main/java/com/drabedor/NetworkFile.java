/*
 * Base of the server's open-file objects: it holds the ids and names, size, timestamp, attributes,
 * granted access and state flags, while subclasses supply the seven I/O operations. In
 * LocalFileChannel, closeFile calls markClosed and writeFile calls incrementWriteCount; those
 * calls are how the closed flag and the write count change. Only the write counter is updated
 * under synchronization.
 */
package com.drabedor;

import java.io.IOException;

/**
 * An open file of a server session: its ids, names, size and access, its write counters, and
 * the I/O a driver implements.
 */
public abstract class NetworkFile {

  private int fileId;
  private int directoryId;
  private String name;
  private String path;
  private String fullName;
  private long fileSize;
  private long lastModified;
  /**
   * 0 for read and 2 for read/write; LocalFileChannel picks its file mode from this.
   */
  private int grantedAccess;
  /**
   * Bit 0x10 marks a directory.
   */
  private int attributes;
  private boolean closed;
  private boolean deleteOnClose;
  private int writeCount;

  /**
   * The no-argument form leaves the ids at 0 and the name null.
   */
  protected NetworkFile() {
  }

  protected NetworkFile(String name, int fileId, int directoryId) {
    this.name = name;
    this.fileId = fileId;
    this.directoryId = directoryId;
  }

  public final int getFileId() {
    return fileId;
  }

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getPath() {
    return path;
  }

  public final void setPath(String path) {
    this.path = path;
  }

  public final String getFullName() {
    return fullName;
  }

  public final void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public final long getFileSize() {
    return fileSize;
  }

  public final void setFileSize(long size) {
    fileSize = size;
  }

  public final void setLastModified(long time) {
    lastModified = time;
  }

  /**
   * The granted access: 0 read, 2 read/write
   */
  public final int getAccessMode() {
    return grantedAccess;
  }

  public final void setGrantedAccess(int access) {
    grantedAccess = access;
  }

  public final void setAttributes(int attr) {
    attributes = attr;
  }

  /**
   * True when the file attributes mark a directory
   */
  public final boolean isDirectory() {
    return (attributes & 0x10) != 0;
  }

  /**
   * Unlike the other accessors, this one is not final, so a subclass may report closed state its
   * own way.
   */
  public boolean isClosed() {
    return closed;
  }

  public final void markClosed() {
    closed = true;
  }

  public final boolean hasDeleteOnClose() {
    return deleteOnClose;
  }

  /**
   * Count a write request on the file
   */
  public final synchronized void incrementWriteCount() {
    // Synchronized so that concurrent increments are not lost.
    writeCount++;
  }

  /**
   * The bytes written through the file: its size once it has been written, else 0
   */
  public final int getBytesWritten() {
    // Gives the whole cached file size once any write has been counted: a 4096-byte file written
    // once gives 4096; sizes above Integer.MAX_VALUE wrap in the int cast.
    return writeCount > 0 ? (int) fileSize : 0;
  }

  public abstract void openFile(boolean write) throws IOException;

  /**
   * Note the argument order: len comes before pos, and pos is the offset in buf.
   */
  public abstract int readFile(byte[] buf, int len, int pos, long fileOff) throws IOException;

  public abstract void writeFile(byte[] buf, int len, int pos, long fileOff) throws IOException;

  public abstract void flushFile() throws IOException;

  /**
   * typ 0, 1 or 2 counts from the start, the current position or the end, as LocalFileChannel
   * implements it.
   */
  public abstract long seekFile(long pos, int typ) throws IOException;

  public abstract void truncateFile(long size) throws IOException;

  public abstract void closeFile() throws IOException;
}

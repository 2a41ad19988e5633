/*
 * Backs a NetworkFile with a java.io.File, taking its size, modification time and directory
 * attribute from the file at construction. The RandomAccessFile is opened lazily by data() on
 * first use and reused until closeFile. Its mode is fixed at that first opening, so openFile(true)
 * must come before any read, seek or truncate for the file to be writable.
 */
package com.drabedor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An open local file, read and written at any position. It is opened for writing when write
 * access is granted.
 */
public class LocalFileChannel extends NetworkFile {

  protected final File file;
  private RandomAccessFile data;

  public LocalFileChannel(String name, int fileId, int dirId, File file) {
    super(name, fileId, dirId);
    this.file = file;
    setFileSize(file.length());
    setLastModified(file.lastModified());
    // 0x10 is the bit that NetworkFile.isDirectory tests.
    setAttributes(file.isDirectory() ? 0x10 : 0);
  }

  private RandomAccessFile data() throws IOException {
    // The mode is chosen once: a handle first opened read-only stays read-only even if write
    // access is granted later, until closeFile clears it.
    if (data == null)
      data = new RandomAccessFile(file, getAccessMode() == 2 ? "rw" : "r");
    return data;
  }

  @Override
  public void openFile(boolean write) throws IOException {
    // Access is recorded before data(), so a first opening for writing uses rw mode.
    setGrantedAccess(write ? 2 : 0);
    data();
  }

  @Override
  public int readFile(byte[] buf, int len, int pos, long fileOff) throws IOException {
    data().seek(fileOff);
    // Returns RandomAccessFile.read's count, which is -1 at end of file; data is non-null here
    // because data() ran on the line above.
    return data.read(buf, pos, len);
  }

  @Override
  public void writeFile(byte[] buf, int len, int pos, long fileOff) throws IOException {
    data().seek(fileOff);
    data.write(buf, pos, len);
    // Counts calls, not bytes.
    incrementWriteCount();
  }

  @Override
  public void flushFile() throws IOException {
    // A file never opened has nothing to flush; force(false) syncs content but not metadata.
    if (data != null)
      data.getChannel().force(false);
  }

  /**
   * Move to a position from the start (0), the current position (1) or the end (2)
   */
  @Override
  public long seekFile(long pos, int typ) throws IOException {
    // Any typ other than 1 or 2 counts from the start; for example, typ 2 with pos -10 on a
    // 100-byte file moves to 90 and returns 90.
    long base = typ == 1 ? data().getFilePointer() : typ == 2 ? data().length() : 0L;
    data().seek(base + pos);
    return base + pos;
  }

  @Override
  public void truncateFile(long size) throws IOException {
    // setLength either shrinks or extends the file.
    data().setLength(size);
  }

  @Override
  public void closeFile() throws IOException {
    if (data != null) {
      data.close();
      // Clearing the handle lets a later call reopen it through data().
      data = null;
    }
    markClosed();
  }
}

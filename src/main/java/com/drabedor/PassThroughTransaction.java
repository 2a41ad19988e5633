/*
 * An open cache file with no data behind it. Opening and flushing do nothing, closing only marks
 * it closed, reads report end of data, and seeks echo the requested position. Writes and
 * truncation fail with ClosedException naming the file. The given session is attached through
 * setSessionInfo.
 */
package com.drabedor;

import java.io.IOException;

/**
 * An open file of a cache handler that bypasses the cache: it has no local copy, so it has no
 * data to read and takes no writes.
 */
public class PassThroughTransaction extends CacheFile {

  public PassThroughTransaction(String name, int fileId, int dirId, SessionInfo session) {
    super(name, fileId, 0, dirId);
    setSessionInfo(session);
  }

  @Override
  public void openFile(boolean write) throws IOException {
  }

  @Override
  public int readFile(byte[] buf, int len, int pos, long fileOff) throws IOException {
    // -1 is returned for any offset, read as end of data.
    return -1;
  }

  @Override
  public void writeFile(byte[] buf, int len, int pos, long fileOff) throws IOException {
    throw new ClosedException(getName());
  }

  @Override
  public void flushFile() throws IOException {
  }

  @Override
  public long seekFile(long pos, int typ) throws IOException {
    // No position is kept, so typ is ignored and pos is returned as given.
    return pos;
  }

  @Override
  public void truncateFile(long size) throws IOException {
    throw new ClosedException(getName());
  }

  @Override
  public void closeFile() throws IOException {
    markClosed();
  }
}

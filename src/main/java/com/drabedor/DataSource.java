/*
 * Pairs a FileTask, which holds the state, the path and the waiting readers, with a
 * RandomAccessFile that is opened lazily on that path. Readers call waitFor and are woken by
 * setProgress, by complete, or by setState with notify; a loader calls tryLock to claim the load
 * before it starts. read, write and truncate open the file on first use, in "rw" mode only when
 * writable.
 */
package com.drabedor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The local copy of a cached file: its state, kept by its FileTask, and its data. States: 0
 * needs a load, 1 load queued, 2 loading, 3 available, 4 save queued, 5 saving, 6 saved, 7 failed.
 */
public class DataSource {

  private final FileTask task;
  private final boolean writable;
  private RandomAccessFile data;

  public DataSource(FileTask task, boolean writable) {
    this.task = task;
    this.writable = writable;
  }

  /**
   * The data source of a new cache file of the name in the folder
   */
  public static DataSource create(FileTask task, String name, File dir, boolean writable) throws IOException {
    // Only records the path on the task; nothing is created on disk until create or open is
    // called.
    task.setPath(new File(dir, name).getPath());
    return new DataSource(task, writable);
  }

  public final FileTask getTask() {
    return task;
  }

  public final String getPath() {
    return task.getPath();
  }

  public final int getState() {
    return task.getState();
  }

  public final void setState(int state) {
    setState(state, false);
  }

  /**
   * Set the state; with notify also wake the readers waiting for data
   */
  public final void setState(int state, boolean notify) {
    task.setState(state);
    if (notify)
      task.notifyWaiters();
  }

  /**
   * True once a load has been queued: the file is no longer waiting for one
   */
  public final boolean isQueued() {
    return getState() != 0;
  }

  /**
   * True while a load is queued or running
   */
  public final boolean isLoading() {
    return getState() == 1 || getState() == 2;
  }

  /**
   * True when the whole file is available locally
   */
  public final boolean isComplete() {
    // States 3 to 6 count, so a file that is saving or already saved still reads as complete;
    // state 7, failed, does not.
    return getState() >= 3 && getState() < 7;
  }

  public final boolean hasFailed() {
    return getState() == 7;
  }

  /**
   * True once the data has been saved to the store
   */
  public final boolean isStored() {
    return task.isCompleted();
  }

  public final void markStored() {
    task.markCompleted();
  }

  /**
   * The load has delivered all the data: wake the readers
   */
  public final void complete() {
    task.notifyWaiters();
  }

  /**
   * More data has been loaded: wake the readers
   */
  public final void setProgress(long loaded) {
    task.notifyWaiters();
  }

  /**
   * Wait up to the given time for data, while the load has not finished
   */
  public void waitFor(long ms) throws InterruptedException {
    task.waitFor(ms);
  }

  /**
   * Claim the load of the file: true for the one caller that moves it from queued to loading
   */
  public final boolean tryLock() throws InterruptedException {
    // Locking the task makes the check and the set one step, so two loaders racing on the same
    // file cannot both get true. Any state below 2, so 0 as well as 1, is claimed; a state of 2 or
    // more returns false.
    synchronized (task) {
      if (getState() >= 2)
        return false;
      task.setState(2);
      return true;
    }
  }

  public final boolean exists() {
    return new File(getPath()).exists();
  }

  public final void create() throws IOException {
    new File(getPath()).createNewFile();
  }

  public final void open() throws IOException {
    // The file is opened only once, and later calls keep the open handle; in "r" mode a missing
    // file throws FileNotFoundException.
    if (data == null)
      data = new RandomAccessFile(getPath(), writable ? "rw" : "r");
  }

  public final boolean isOpen() {
    return data != null;
  }

  public final void close() throws IOException {
    if (data != null) {
      data.close();
      // Clearing the handle lets a later read or write reopen the file.
      data = null;
    }
  }

  /**
   * The length of the open file, or -1 when it is not open
   */
  public final long getLength() {
    try {
      // An I/O error reads the same as a closed file: -1.
      return data != null ? data.length() : -1L;
    } catch (IOException ex) {
      return -1L;
    }
  }

  /**
   * Read up to len bytes at the file position into the buffer at off; -1 at the end of the file
   */
  public final int read(byte[] buf, int len, int off, long pos) throws IOException {
    open();
    // Each call seeks to pos first, so callers pass absolute positions and no file pointer is
    // carried between calls.
    data.seek(pos);
    return data.read(buf, off, len);
  }

  public final void write(byte[] buf, int len, int off, long pos) throws IOException {
    open();
    data.seek(pos);
    data.write(buf, off, len);
  }

  public final void flush() throws IOException {
    // force(false) pushes the data to the device without its metadata; a file that was never
    // opened is left alone.
    if (data != null)
      data.getChannel().force(false);
  }

  public final void truncate(long size) throws IOException {
    open();
    // setLength also makes the file longer when size is larger than its current length.
    data.setLength(size);
  }

  @Override
  public String toString() {
    return getPath() + ":" + getState();
  }
}

/*
 * Holds a stream's name, ids, times and size, marking in a bit mask which of size, last write and
 * last access were set; the creation time and secondary index set no bit.
 */
package com.drabedor;

/**
 * A stream of a file: its name, ids, times and size. The values set are the ones that changed.
 */
public class StreamInfo {

  // Bits of the changed values
  private static final int SIZE = 1;
  private static final int MODIFY_TIME = 4;
  private static final int ACCESS_TIME = 16;

  private String name;
  private final int fileId;
  private final int streamId;
  private int secondaryIndex;
  private long createTime;
  private long accessTime;
  private long modifyTime;
  private long fileSize;
  /**
   * Bits of SIZE, MODIFY_TIME and ACCESS_TIME; set by the setters, never cleared.
   */
  private int changed;

  public StreamInfo(String name, int fileId, int streamId) {
    this.name = name;
    this.fileId = fileId;
    this.streamId = streamId;
  }

  /**
   * The stream's name
   */
  public final void setDetail(String name) {
    this.name = name;
  }

  public final void setSecondaryIndex(int idx) {
    secondaryIndex = idx;
  }

  /**
   * The creation time
   */
  public final void setStartOffset(long time) {
    createTime = time;
  }

  /**
   * The last access time
   */
  public final void setReadBytes(long time) {
    accessTime = time;
    changed |= ACCESS_TIME;
  }

  /**
   * The last write time
   */
  public final void setWrittenBytes(long time) {
    modifyTime = time;
    changed |= MODIFY_TIME;
  }

  /**
   * The size
   */
  public final void setTotalBytes(long size) {
    fileSize = size;
    changed |= SIZE;
  }

  /**
   * After setTotalBytes and setWrittenBytes the mask is 5, so hasChanged(4) is true and
   * hasChanged(16) false.
   */
  public final boolean hasChanged(int bit) {
    return (changed & bit) != 0;
  }

  public final long getAccessTime() {
    return accessTime;
  }

  public final long getModifyTime() {
    return modifyTime;
  }

  public final long getFileSize() {
    return fileSize;
  }
}

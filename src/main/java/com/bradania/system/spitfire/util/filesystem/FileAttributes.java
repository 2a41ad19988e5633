/*
 * Mutable holder for one file's metadata: size, owner and group ids, permission mode and three
 * timestamps. FileUtils and UnixNativeUtils create and fill it, and any field left unset stays
 * zero.
 */
package com.bradania.system.spitfire.util.filesystem;

public class FileAttributes {
  
  private long lastAccessTime;
  private long size;
  private long lastModifiedTime;
  private int uid;
  private int gid;
  /**
   * Filled by UnixNativeUtils with the low twelve bits of the native mode word; the command-output
   * path in FileUtils leaves it zero.
   */
  private int mode;
  private long lastStatusChangeTime;

  public long getLastAccessTime() {
    return lastAccessTime;
  }

  public void setLastAccessTime(long lastAccessTime) {
    this.lastAccessTime = lastAccessTime;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public long getLastModifiedTime() {
    return lastModifiedTime;
  }

  public void setLastModifiedTime(long lastModifiedTime) {
    this.lastModifiedTime = lastModifiedTime;
  }

  public int getUid() {
    return uid;
  }

  public void setUid(int uid) {
    this.uid = uid;
  }

  public int getGid() {
    return gid;
  }

  public void setGid(int gid) {
    this.gid = gid;
  }

  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public long getLastStatusChangeTime() {
    return lastStatusChangeTime;
  }

  public void setLastStatusChangeTime(long lastStatusChangeTime) {
    this.lastStatusChangeTime = lastStatusChangeTime;
  }
  
  
}

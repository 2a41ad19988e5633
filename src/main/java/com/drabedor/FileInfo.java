/*
 * Mutable record a driver or client fills field by field; opened files and search rows both use
 * it. The five-argument constructor turns a packed DOS date and time into epoch milliseconds in
 * modifiedTime.
 */
package com.drabedor;

import java.util.Calendar;

/**
 * File information record: name, sizes, attributes, ids, owner and the file times.
 */
public class FileInfo {

  /**
   * Static, so shared by all FileInfo instances and threads.
   */
  public static int callCount;
  public static boolean trace;

  private String name;
  private String shortName;
  /**
   * Holds the size passed to the constructors; the int size field is set only through setSize.
   */
  private long sizeLong;
  private int size;
  private long allocationSize;
  private int attributes;
  private int fileId;
  private int fileType; // 0 none, 1 file, 2 directory, 3 link
  private int directory;
  private int ownerId;
  private int groupId;
  private int mode;
  private long writeTime;
  private long changeTime;
  private long accessTime;
  private long modifiedTime;
  private long createTime;
  private int indexA;
  private long indexB;
  private int indexC;

  public FileInfo() {
  }

  public FileInfo(String name, long size, int attr) {
    this.name = name;
    this.sizeLong = size;
    this.attributes = attr;
  }

  /**
   * Class constructor with an SMB (DOS) date and time
   */
  public FileInfo(String name, int size, int attr, int dosDate, int dosTime) {
    // Delegates with the int size widened to long, so the size lands in sizeLong, not in size.
    this(name, size, attr);
    Calendar cal = Calendar.getInstance();
    // Clearing drops the current time, milliseconds included, so only the DOS fields set the
    // value.
    cal.clear();
    // Date bits: the year offset from 1980 in 7 bits, the month 1 to 12 in 4 bits (minus 1 for
    // Calendar's zero-based months) and the day in 5 bits. Time bits: the hour in 5, the minute in
    // 6 and the seconds halved in 5. Example: time 0x6B2F gives hour 13, minute 25 and seconds 15
    // * 2 = 30.
    cal.set(((dosDate >> 9) & 0x7F) + 1980, ((dosDate >> 5) & 0x0F) - 1, dosDate & 0x1F,
        (dosTime >> 11) & 0x1F, (dosTime >> 5) & 0x3F, (dosTime & 0x1F) * 2);
    // Read in the default time zone, since Calendar.getInstance uses it; the seconds are always
    // even.
    modifiedTime = cal.getTimeInMillis();
  }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public void setShortName(String name) { shortName = name; }
  public long getSizeLong() { return sizeLong; }
  public void setSizeLong(long size) { sizeLong = size; }
  public void setSize(int size) { this.size = size; }
  public void setAllocationSize(long size) { allocationSize = size; }
  public int getAttributes() { return attributes; }
  public void setAttributes(int attr) { attributes = attr; }
  public void setFileId(int id) { fileId = id; }
  public void setFileType(int type) { fileType = type; }
  public int getDirectory() { return directory; }
  public void setDirectory(int dirId) { directory = dirId; }
  public void setOwnerId(int id) { ownerId = id; }
  public int getGroupId() { return groupId; }
  public void setGroupId(int id) { groupId = id; }
  public void setMode(int mode) { this.mode = mode; }
  public long getWriteTime() { return writeTime; }
  public void setWriteTime(long time) { writeTime = time; }
  public long getChangeTime() { return changeTime; }
  public void setChangeTime(long time) { changeTime = time; }
  public long getAccessTime() { return accessTime; }
  public void setAccessTime(long time) { accessTime = time; }
  public long getModifiedTime() { return modifiedTime; }
  public void setModifiedTime(long time) { modifiedTime = time; }
  public long getCreateTime() { return createTime; }
  public void setCreateTime(long time) { createTime = time; }
  public int getIndexA() { return indexA; }
  public void setIndexA(int idx) { indexA = idx; }
  public long getIndexB() { return indexB; }
  public void setIndexB(long idx) { indexB = idx; }
  public int getIndexC() { return indexC; }
  public void setIndexC(int idx) { indexC = idx; }
}

/*
 * Immutable record of a locked byte range and the process that owns it, with an overlap test on
 * half-open ranges.
 */
package com.drabedor;

/**
 * A byte-range lock of a shared file: its range and the process that holds it.
 */
public class Lock {

  private final long offset;
  private final long length;
  private final int pid;

  public Lock(long offset, long length, int pid) {
    this.offset = offset;
    this.length = length;
    this.pid = pid;
  }

  public final long getOffset() {
    return offset;
  }

  public final long getLength() {
    return length;
  }

  public final int getPid() {
    return pid;
  }

  /**
   * True when the range overlaps this lock's range
   */
  public final boolean overlaps(long off, long len) {
    // Ranges are half-open: a lock at 0 of length 10 and a range at 10 of length 5 do not overlap,
    // while a range at 9 of length 5 does.
    return off < offset + length && offset < off + len;
  }
}

/*
 * Mutable holder a disk driver fills. Every value stays 0 until it is set, and a status of 0 marks
 * the sizes as unknown, so read the status before relying on the block counts.
 */
package com.drabedor;

/**
 * The size of a disk: block size, total and free blocks, and whether they are known.
 */
public class DiskSizeInfo {

  private long blockSize;
  private long totalBlocks;
  private long freeBlocks;
  private int status;

  public final long getBlockSize() {
    return blockSize;
  }

  public final void setBlockSize(long size) {
    blockSize = size;
  }

  public final long getTotalBlocks() {
    return totalBlocks;
  }

  public final void setTotalBlocks(long blocks) {
    totalBlocks = blocks;
  }

  public final long getFreeBlocks() {
    return freeBlocks;
  }

  public final void setFreeBlocks(long blocks) {
    freeBlocks = blocks;
  }

  /**
   * 1 when the sizes are known, else 0
   */
  public final int getStatus() {
    return status;
  }

  public final void setStatus(int status) {
    this.status = status;
  }
}

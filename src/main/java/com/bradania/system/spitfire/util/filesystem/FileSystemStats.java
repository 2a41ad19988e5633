/*
 * Read-only view of the space on a path's file system, in bytes and in blocks.
 */
package com.bradania.system.spitfire.util.filesystem;

public interface FileSystemStats {
  
  long getTotalSpace();

  long getFreeSpace();

  long getUsedSpace();

  String getPath();

  long getBlockSize();

  long getTotalBlocks();

  long getFreeBlocks();

}

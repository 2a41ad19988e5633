/*
 * Disk share context whose name is the root folder path it serves.
 */
package com.drabedor;

/**
 * Context of a disk share: the folder that is its root.
 */
public class DiskDeviceContext extends DeviceContext {

  public DiskDeviceContext(String rootPath) {
    super(rootPath);
  }
}

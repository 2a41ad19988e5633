/*
 * Hooks a cache runs around saving and loading a file; either may throw to signal failure.
 */
package com.drabedor;

/**
 * A cache hook plug-in, run before a cached file is saved and after it is loaded.
 */
public interface Filter {

  void runBeforeHooks(DiskDeviceContext config, SessionInfo file, DataSource data) throws Exception;

  void runAfterHooks(DiskDeviceContext config, SessionInfo file, DataSource data) throws Exception;
}

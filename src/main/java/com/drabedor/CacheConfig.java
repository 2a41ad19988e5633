/*
 * A device context for a cached share. To the root path passed to DiskDeviceContext it adds the
 * database store, the table of shared file states and two time spans. All of these are set once in
 * the constructor and only read afterwards, so one instance can be handed to every part of the
 * cache that needs them.
 */
package com.drabedor;

/**
 * The context of a cached share: its root, the store of its files, the table of the open files,
 * how long a cached copy is kept and the retention period of the store.
 */
public class CacheConfig extends DiskDeviceContext {

  private final DatabaseStore repository;
  private final CacheManager cacheManager;
  private final long cacheTimeout;
  private final long configTime;

  public CacheConfig(String rootPath, DatabaseStore repository, CacheManager cacheManager, long cacheTimeout, long configTime) {
    super(rootPath);
    this.repository = repository;
    this.cacheManager = cacheManager;
    this.cacheTimeout = cacheTimeout;
    this.configTime = configTime;
  }

  public final DatabaseStore getRepository() {
    return repository;
  }

  public final CacheManager getCacheManager() {
    return cacheManager;
  }

  /**
   * How long a cached copy is kept after its last use, in milliseconds
   */
  public final long getCacheTimeout() {
    return cacheTimeout;
  }

  /**
   * The retention period of the store, in milliseconds
   */
  public final long getConfigTime() {
    return configTime;
  }
}

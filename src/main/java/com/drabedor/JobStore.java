package com.drabedor;

import java.io.File;

/**
 * The store of a cache's queued jobs and files.
 */
public interface JobStore {

  /**
   * Tidy the cache folder at start: return the number of files found
   */
  int cleanupFiles(File root, String dirPrefix, String filePrefix, String id) throws StoreException;

  /**
   * Persist a queued job
   */
  void dispatchEvent(OptionSet job) throws StoreException;

  /**
   * True when the store knows the file
   */
  boolean exists(String path, boolean create) throws StoreException;

  /**
   * Turn a batch job into the one the store runs
   */
  MultiFileJob transform(MultiFileJob job) throws StoreException;

  /**
   * A job is done: forget it
   */
  void deleteEvent(OptionSet job) throws StoreException;

  /**
   * Load up to count persisted jobs with ids in the range into the queue; return the number loaded
   */
  int processBatch(int minId, int maxId, TaskQueue queue, int count) throws StoreException;
}

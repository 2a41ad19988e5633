package com.drabedor;

/**
 * The work of a worker pool's jobs: each returns 0 when done, 1 to be retried, 2 when it failed.
 */
public interface Cacheable {

  /**
   * Run a load job
   */
  int runJob(OptionSet job) throws Exception;

  /**
   * Run a save job
   */
  int dispatchJob(OptionSet job) throws Exception;
}

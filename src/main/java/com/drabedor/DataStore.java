/*
 * Contract for the file data behind a cache, addressed by file id and stream id. It looks up a
 * file's bundle entry, moves data between the store and a DataSource, deletes and flushes that
 * data, and builds bundles from a BundleFileList.
 */
package com.drabedor;

import java.io.IOException;

/**
 * The store of a cache's file data and bundles.
 */
public interface DataStore {

  /**
   * Where the data of a file lives
   */
  BundleEntry openChannel(int fileId, int streamId) throws StoreException;

  void readRecords(int fileId, int streamId, DataSource data) throws StoreException, IOException;

  /**
   * Load a bundle into the local file
   */
  void writeRecord(int bundleId, DataSource data) throws StoreException, IOException;

  int writeRecords(int fileId, int streamId, DataSource data) throws StoreException, IOException;

  void deleteRecords(int fileId, int streamId) throws StoreException, IOException;

  /**
   * Write the pending data of a file
   */
  void flush(int fileId) throws StoreException, IOException;

  /**
   * The size of the data chunks
   */
  long getLength();

  /**
   * Store a bundle file holding the files of the list; return its id
   */
  int createEntry(String path, BundleFileList files) throws StoreException, IOException;
}

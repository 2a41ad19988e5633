/*
 * Contract of a cache handler. It is configured from a PropertySet and a device context, switched
 * active, opens network files by file, stream and folder ids, takes writes through writeChunk,
 * deletes files and queues OptionSet jobs.
 */
package com.drabedor;

import com.drabedor.util.PropertySet;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Cache handler plug-in: serves the files of a share through a local cache.
 */
public interface ChannelHandler {

  /**
   * The number of open files
   */
  int count();

  void readResponse(PropertySet params, DeviceContext config) throws CacheException, IOException;

  boolean isReady();

  void setActive(boolean active);

  NetworkFile openStream(MemberInfo params, int fileId, int streamId, int dirId, boolean noLoad, boolean passThru)
      throws IOException, FileNotFoundException;

  void writeChunk(SessionContext sess, NetworkFile file) throws IOException;

  /**
   * Delete a file
   */
  void connect(String path, int fileId, int streamId) throws IOException;

  /**
   * Queue a job
   */
  void dispatch(OptionSet job);

  void handleError(Filter filter) throws CacheException;
}

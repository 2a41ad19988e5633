/*
 * Immutable OptionSet job for one cached file. One constructor takes the path from a FileTask; the
 * other is given an explicit path and an index, and has no task.
 */
package com.drabedor;

/**
 * A queued load (type 0) or save job of one cached file: its ids, the local file, the share
 * path it is known by, and the shared file state.
 */
public class CacheEntryImpl extends OptionSet {

  private final int fileId;
  private final int streamId;
  private final FileTask task;
  private final String filePath;
  private final String entryName;
  private final SessionInfo session;

  public CacheEntryImpl(int type, int fileId, int streamId, FileTask task, String name, SessionInfo session) {
    super(type);
    this.fileId = fileId;
    this.streamId = streamId;
    this.task = task;
    // With a null task the path is null too, so getFilePath can return null for entries built this
    // way.
    this.filePath = task != null ? task.getPath() : null;
    this.entryName = name;
    this.session = session;
  }

  public CacheEntryImpl(int type, int fileId, int streamId, String path, String name, int idx, SessionInfo session) {
    super(type);
    this.fileId = fileId;
    this.streamId = streamId;
    this.task = null;
    this.filePath = path;
    this.entryName = name;
    this.session = session;
    // setIndex comes from OptionSet; only this constructor gives the job an index.
    setIndex(idx);
  }

  public final int getFileId() {
    return fileId;
  }

  public final int getStreamId() {
    return streamId;
  }

  public final FileTask getTask() {
    return task;
  }

  /**
   * The local cache file
   */
  public final String getFilePath() {
    return filePath;
  }

  /**
   * The share path the file is known by
   */
  public final String getEntryName() {
    return entryName;
  }

  public final boolean hasSession() {
    return session != null;
  }

  public final SessionInfo getSession() {
    return session;
  }

  @Override
  public String toString() {
    // Joins getType(), the ids and the share path: for type 0, file 12, stream 1 and \a\b it gives
    // 0:12/1:\a\b.
    return getType() + ":" + fileId + "/" + streamId + ":" + entryName;
  }
}

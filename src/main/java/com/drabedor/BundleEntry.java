/*
 * Names a file's stream by its file id and stream id, and records the bundle that holds its data.
 * A bundleId of -1 means the data is not in a bundle, which is what isBundled tests.
 */
package com.drabedor;

/**
 * Where the data of a file lives: on its own, or in a bundle.
 */
public class BundleEntry {

  private final int fileId;
  private final int streamId;
  private int bundleId = -1;

  public BundleEntry(int fileId, int streamId) {
    this.fileId = fileId;
    this.streamId = streamId;
  }

  public final int getFileId() {
    return fileId;
  }

  public final int getStreamId() {
    return streamId;
  }

  public final int getBundleId() {
    return bundleId;
  }

  public final void setBundleId(int id) {
    bundleId = id;
  }

  public final boolean isBundled() {
    return bundleId != -1;
  }

  /**
   * A text for the log
   */
  public final String getDetails() {
    // Gives "12/0" on its own, or "12/0 in bundle 3" once setBundleId(3) has run.
    return fileId + "/" + streamId + (isBundled() ? " in bundle " + bundleId : "");
  }
}

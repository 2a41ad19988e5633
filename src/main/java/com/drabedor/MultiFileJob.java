/*
 * A job holding an ordered list of StatusEntry children in a synchronized Vector; QueueWorker
 * walks these entries to set their expiry when the job completes.
 */
package com.drabedor;

import java.util.Vector;

/**
 * A job over several files, such as the save of a bundle: one entry for each file.
 */
public class MultiFileJob extends OptionSet {

  private final Vector entries = new Vector();

  public MultiFileJob(int type) {
    super(type);
  }

  public final void addChild(StatusEntry entry) {
    entries.add(entry);
  }

  public final int getEntryCount() {
    return entries.size();
  }

  public final StatusEntry getEntry(int idx) {
    // An index outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
    return (StatusEntry) entries.get(idx);
  }
}

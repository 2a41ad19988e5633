/*
 * Tracks the byte-range locks on one file and answers whether a new lock, a read or a write may go
 * ahead. addLock does no conflict check, so canAddLock has to be asked first. removeLock needs an
 * exact match of offset, length and pid. The list is not synchronized.
 */
package com.drabedor;

import java.util.ArrayList;
import java.util.List;

/**
 * The byte-range locks held on a shared file.
 */
public class LockList {

  private final List locks = new ArrayList();

  public final int numberOfLocks() {
    return locks.size();
  }

  /**
   * A lock can be added unless it overlaps a lock already held
   */
  public final boolean canAddLock(Lock lock) {
    for (int i = 0; i < locks.size(); i++) {
      // Any overlap blocks the new lock, even one held by the same pid.
      if (((Lock) locks.get(i)).overlaps(lock.getOffset(), lock.getLength()))
        return false;
    }
    return true;
  }

  public final void addLock(Lock lock) {
    locks.add(lock);
  }

  /**
   * Remove the lock of the same range and process; null when there is none
   */
  public final Lock removeLock(Lock lock) {
    for (int i = 0; i < locks.size(); i++) {
      Lock held = (Lock) locks.get(i);
      // All three fields must match; a partial range, or the same range under another pid, is not
      // removed, and null is returned.
      if (held.getOffset() == lock.getOffset() && held.getLength() == lock.getLength() && held.getPid() == lock.getPid())
        return (Lock) locks.remove(i);
    }
    return null;
  }

  /**
   * A process may read a range unless another process holds a lock on part of it
   */
  public final boolean canReadArea(long offset, long length, int pid) {
    for (int i = 0; i < locks.size(); i++) {
      Lock held = (Lock) locks.get(i);
      // A process's own locks never block it: pid 5 holding 0 to 99 blocks pid 6 reading at 50,
      // but not pid 5.
      if (held.getPid() != pid && held.overlaps(offset, length))
        return false;
    }
    return true;
  }

  /**
   * Locks are exclusive: writing is allowed where reading is
   */
  public final boolean canWriteArea(long offset, long length, int pid) {
    return canReadArea(offset, length, pid);
  }
}

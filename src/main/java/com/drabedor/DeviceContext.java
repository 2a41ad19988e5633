/*
 * Tracks a share's name, an enabled flag that starts true, and a count of current users. retain
 * and release are synchronized, so concurrent callers change the count one at a time, and release
 * never lets it drop below zero.
 */
package com.drabedor;

/**
 * Context of a share: its name, whether it is enabled, and its use count.
 */
public class DeviceContext {

  public static boolean debug;

  private String name;
  private boolean enabled = true;
  private int useCount;

  public DeviceContext() {
  }

  public DeviceContext(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * True while the context is available to new users: a share whose context is not, is not resolved
   */
  public boolean isEmpty() {
    // Returns the enabled flag itself, so disabling the context also makes this false.
    return enabled;
  }

  public final synchronized void retain() {
    useCount++;
  }

  /**
   * Drop a use of the context
   */
  public synchronized void release() {
    if (useCount > 0)
      useCount--;
  }

  @Override
  public String toString() {
    return name;
  }
}

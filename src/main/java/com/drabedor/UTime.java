/*
 * Converts a millisecond time to whole seconds and splits them into the low and the high 16-bit
 * words that an SMB request carries.
 */
package com.drabedor;

/**
 * An SMB UTIME, the seconds since 1970, as the two words a request carries.
 */
public class UTime {

  private final long seconds;

  public UTime(long millis) {
    seconds = millis / 1000L;
  }

  public final int getFirstWord() {
    return (int) (seconds & 0xFFFF);
  }

  public final int getSecondWord() {
    return (int) ((seconds >> 16) & 0xFFFF);
  }
}

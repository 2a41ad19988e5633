/*
 * Base of directory searches: every method gives the answer for a search with no rows, so a
 * subclass overrides only what it supports. load and moveTo report false and nextName returns
 * null, which a caller reads as the end of the rows.
 */
package com.drabedor;

/**
 * A directory search of a server session: its rows are the entries that match. The defaults
 * describe an empty search.
 */
public abstract class DirectorySearch {

  /**
   * The index of the current row, -1 before the first
   */
  public int getRow() {
    return -1;
  }

  public boolean hasRows() {
    return false;
  }

  /**
   * The number of rows, -1 when it is not known
   */
  public int countRows() {
    return -1;
  }

  /**
   * Fill the entry from the next row; false when there is none
   */
  public boolean load(FileInfo entry) {
    return false;
  }

  /**
   * The name of the next row, or null
   */
  public String nextName() {
    return null;
  }

  /**
   * Move to the row of the index; false when there is none
   */
  public boolean moveTo(int row) {
    return false;
  }

  /**
   * Move back to the row of the entry; false when it is not found
   */
  public boolean moveToPrevious(FileInfo entry) {
    return false;
  }

  /**
   * True when the entry belongs to the search's rows
   */
  public boolean accept(FileInfo entry) {
    return false;
  }

  public String describe() {
    // Uses the runtime class name, so each subclass shows its own name without overriding this.
    return getClass().getName();
  }

  /**
   * The base class holds nothing to release.
   */
  public void close() {
  }
}

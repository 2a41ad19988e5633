/*
 * Base for a folder search tied to one DiskSession. Subclasses implement open, nextEntry and
 * nextName, and call initSearch to record the path, attribute mask and flags. Until that call,
 * getSearchPath returns null and getAttributes returns 0. getInfoLevel picks the TRANS2
 * information level from the session's dialect.
 */
package com.drabedor;

import java.io.IOException;

/**
 * Search of a folder of a client session.
 */
public abstract class SearchContext {

  private final DiskSession session;
  private String searchPath;
  private int attributes;
  private int flags;

  protected SearchContext(DiskSession session) {
    this.session = session;
  }

  public final DiskSession getSession() {
    return session;
  }

  protected final void initSearch(String path, int attr, int flags) {
    this.searchPath = path;
    this.attributes = attr;
    this.flags = flags;
  }

  public final String getSearchPath() {
    return searchPath;
  }

  public final int getAttributes() {
    return attributes;
  }

  /**
   * TRANS2 information level: both directory information for NT dialects, else standard
   */
  public final int getInfoLevel() {
    // The dialect is asked for on every call, so the level follows the session's current dialect:
    // 0x104 when DialectTable.isNT accepts it, else 1.
    return DialectTable.isNT(session.getDialect()) ? 0x104 : 1;
  }

  public abstract void open(String path, int attr, int flags) throws IOException, SmbException;

  public abstract FileInfo nextEntry() throws IOException, SmbException;

  public abstract String nextName() throws IOException, SmbException;
}

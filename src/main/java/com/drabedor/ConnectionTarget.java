/*
 * Immutable connection target whose user, password and domain are never null, since null becomes
 * an empty string. joinPath builds backslash paths, and toString gives the UNC form.
 */
package com.drabedor;

/**
 * Target of a client connection: the server, the share and the account to log in with.
 */
public class ConnectionTarget {

  public static boolean lenient;

  private final String host;
  private final String share;
  private final String user;
  private final String password;
  private final String domain;

  /**
   * An empty user name logs in anonymously
   */
  public ConnectionTarget(String host, String share, String user, String password, String domain) {
    this.host = host;
    this.share = share;
    // Null becomes "", so these getters never return null.
    this.user = user != null ? user : "";
    this.password = password != null ? password : "";
    this.domain = domain != null ? domain : "";
  }

  public final String getHost() {
    return host;
  }

  public final String getShare() {
    return share;
  }

  public final String getUser() {
    return user;
  }

  public final String getPassword() {
    return password;
  }

  public final String getDomain() {
    return domain;
  }

  /**
   * Join a folder path and a name with a backslash
   */
  public static String joinPath(String dir, String name) {
    if (dir == null || dir.length() == 0)
      return name;
    // a and b give a\b, and a\ with b also gives a\b without a doubled backslash; a null or empty
    // folder returns the name alone.
    return dir.endsWith("\\") ? dir + name : dir + "\\" + name;
  }

  @Override
  public String toString() {
    // Host srv and share IPC$ give \\srv\IPC$.
    return "\\\\" + host + "\\" + share;
  }
}

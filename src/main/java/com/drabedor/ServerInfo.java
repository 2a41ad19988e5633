/*
 * Holds SRVSVC server information at level 100 or 101 and moves it to and from NDR. readFrom
 * parses a NetrServerGetInfo reply. writeTo writes one, split into a fixed buffer for the
 * structure and a deferred buffer for its strings. Level 100 carries only the platform id and
 * name; every other level also carries version, type and comment. The level is fixed at
 * construction, and the other fields come from the setters or from readFrom.
 */
package com.drabedor;

/**
 * SRVSVC server information (SERVER_INFO_100 and 101): platform, name, version, type and comment.
 */
public class ServerInfo {

  public static boolean debug;

  private final int level;
  private int platformId;
  private String serverName;
  private int majorVersion;
  private int minorVersion;
  private int serverType;
  private String comment;

  public ServerInfo(int level) {
    this.level = level;
  }

  /**
   * Read the information as a NetrServerGetInfo reply carries it: the level, a pointer to the
   * structure, its fixed part and then its strings
   */
  public static ServerInfo readFrom(NdrBuffer buf) throws FormatException {
    // The first int is the union switch, taken as the level. A null structure pointer returns an
    // object with only the level set.
    ServerInfo info = new ServerInfo(buf.readInt());
    if (buf.readPointer() == 0)
      return info;
    info.platformId = buf.readInt();
    int namePtr = buf.readPointer();
    int commentPtr = 0;
    // Any level other than 100 is parsed with the 101 layout, so level 102 would be read as if it
    // were 101.
    if (info.level != 100) {
      info.majorVersion = buf.readInt();
      info.minorVersion = buf.readInt();
      info.serverType = buf.readInt();
      commentPtr = buf.readPointer();
    }
    // Strings follow the whole fixed part in pointer order, name first then comment; a null
    // pointer means no string follows for it.
    if (namePtr != 0)
      info.serverName = buf.readAlignedString(1);
    if (commentPtr != 0)
      info.comment = buf.readAlignedString(1);
    return info;
  }

  /**
   * Write the information as a NetrServerGetInfo reply carries it: the level and the pointer to
   * the structure and its fixed part, then its strings
   */
  public final void writeTo(NdrBuffer fixed, NdrBuffer deferred) {
    fixed.writeInt(level);
    // The structure pointer is always written non-null, which matches readFrom, which stops early
    // on a null one.
    fixed.writePointer(true);
    fixed.writeInt(platformId);
    fixed.writePointer(serverName != null);
    if (level != 100) {
      fixed.writeInt(majorVersion);
      fixed.writeInt(minorVersion);
      fixed.writeInt(serverType);
      fixed.writePointer(comment != null);
    }
    // Deferred strings must keep the order of the pointers written above, name before comment, so
    // that a reader like readFrom pairs them correctly.
    if (serverName != null)
      deferred.writeString(serverName);
    if (level != 100 && comment != null)
      deferred.writeString(comment);
  }

  public final void setPlatformId(int id) {
    platformId = id;
  }

  public final void setServerName(String name) {
    serverName = name;
  }

  public final void setVersion(int major, int minor) {
    majorVersion = major;
    minorVersion = minor;
  }

  public final void setServerType(int type) {
    serverType = type;
  }

  public final void setComment(String comment) {
    this.comment = comment;
  }

  public final int getPlatformId() {
    return platformId;
  }

  public final String getServerName() {
    return serverName;
  }

  public final int getMajorVersion() {
    return majorVersion;
  }

  public final int getMinorVersion() {
    return minorVersion;
  }

  public final int getServerType() {
    return serverType;
  }

  public final String getComment() {
    return comment;
  }
}

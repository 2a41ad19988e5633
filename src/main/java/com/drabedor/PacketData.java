package com.drabedor;

/**
 * SRVSVC server information (SERVER_INFO_100 and 101): platform, name, version, type and comment.
 */
public class PacketData {

  public static boolean debug;

  private final int level;
  private int platformId;
  private String serverName;
  private int majorVersion;
  private int minorVersion;
  private int serverType;
  private String comment;

  public PacketData(int level) {
    this.level = level;
  }

  /**
   * Read the information as a NetrServerGetInfo reply carries it: the level, a pointer to the
   * structure, its fixed part and then its strings
   */
  public static PacketData readFrom(DataReader buf) throws FormatException {
    PacketData info = new PacketData(buf.readInt());
    if (buf.readPointer() == 0)
      return info;
    info.platformId = buf.readInt();
    int namePtr = buf.readPointer();
    int commentPtr = 0;
    if (info.level != 100) {
      info.majorVersion = buf.readInt();
      info.minorVersion = buf.readInt();
      info.serverType = buf.readInt();
      commentPtr = buf.readPointer();
    }
    if (namePtr != 0)
      info.serverName = buf.readString();
    if (commentPtr != 0)
      info.comment = buf.readString();
    return info;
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

package com.drabedor;

import java.util.Date;

/**
 * Archive Entry Class
 *
 */
public class ArchiveEntry {

  //	Archive entry name and optional alias name
  private String name;
  private String path;
  private String alias;

  //	Filetype mode, owner, size and modification date/time
  private int mode;
  private int major;
  private int minor;
  private String owner;
  private int size;
  private long time;

  //	Separator literals used by toString(), stored encoded
  private static final String[] literals;

  static {
    // Each entry decodes to one separator, and toString() reads them by index 0, 1 and 2, so the
    // order here must stay fixed.
    String[] encoded = { "E0", "I(`", "\bk4" };
    literals = new String[encoded.length];

    for (int idx = 0; idx < encoded.length; idx++) {
      char[] chars = encoded[idx].toCharArray();

      for (int pos = 0; pos < chars.length; pos++) {
        int key;
        // The key depends only on the character position and repeats every five characters. XOR
        // with the same key both encodes and decodes, so a new literal is encoded the same way.
        switch (pos % 5) {
          case 0:
            key = 101;
            break;
          case 1:
            key = 24;
            break;
          case 2:
            key = 24;
            break;
          case 3:
            key = 112;
            break;
          default:
            key = 44;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ key);
      }

      // The decoded text is interned, so equal strings share one instance.
      literals[idx] = new String(chars).intern();
    }
  }

  /**
   * Class constructor
   *
   * @param name String
   * @param alias String
   */
  public ArchiveEntry(String name, String alias) {
    // This constructor leaves path null and mode 0.
    this.name = name;
    this.alias = alias;
  }

  /**
   * Class constructor
   *
   * @param name String
   * @param path String
   * @param alias String
   * @param mode int
   */
  public ArchiveEntry(String name, String path, String alias, int mode) {
    this.name = name;
    this.path = path;
    this.alias = alias;
    this.mode = mode;
  }

  /**
   * Return the entry name
   *
   * @return String
   */
  public final String getName() {
    return name;
  }

  /**
   * Return the entry alias name
   *
   * @return String
   */
  public final String getAlias() {
    return alias;
  }

  /**
   * Return the entry path
   *
   * @return String
   */
  public final String getPath() {
    return path;
  }

  /**
   * Return the entry file mode
   *
   * @return int
   */
  public final int getMode() {
    return mode;
  }

  /**
   * Return the major device number
   *
   * @return int
   */
  public final int getMajor() {
    return major;
  }

  /**
   * Return the minor device number
   *
   * @return int
   */
  public final int getMinor() {
    return minor;
  }

  /**
   * Return the entry file size
   *
   * @return int
   */
  public final int getSize() {
    return size;
  }

  /**
   * Return the entry owner
   *
   * @return String
   */
  public final String getOwner() {
    return owner;
  }

  /**
   * Return the entry modification date/time
   *
   * @return long
   */
  public final long getTime() {
    return time;
  }

  /**
   * Set the major device number
   *
   * @param major int
   */
  public final void setMajor(int major) {
    this.major = major;
  }

  /**
   * Set the minor device number
   *
   * @param minor int
   */
  public final void setMinor(int minor) {
    this.minor = minor;
  }

  /**
   * Set the entry file size
   *
   * @param size int
   */
  public final void setSize(int size) {
    this.size = size;
  }

  /**
   * Set the entry file mode
   *
   * @param mode int
   */
  public final void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Set the entry owner
   *
   * @param owner String
   */
  public final void setOwner(String owner) {
    this.owner = owner;
  }

  /**
   * Set the entry date/time
   *
   * @param time long
   */
  public final void setTime(long time) {
    this.time = time;
  }

  /**
   * Return the archive entry details as a string
   *
   * @return String
   */
  @Override
  public String toString() {
    StringBuffer str = new StringBuffer();

    str.append("[");
    str.append(getName());

    // The alias part is written only when an alias is set. A null path or owner is still appended,
    // and StringBuffer prints it as "null".
    if (getAlias() != null) {
      str.append(literals[0]);
      str.append(getAlias());
      str.append(")");
    }

    str.append(":");
    str.append(getPath());

    str.append(literals[1]);
    // The mode is printed in hex, so a mode of 493 appears as "1ed".
    str.append(Integer.toHexString(getMode()));
    str.append(",");
    str.append(getMajor());
    str.append(".");
    str.append(getMinor());
    str.append(",");
    str.append(getSize());
    str.append(literals[2]);
    str.append(getOwner());
    str.append(",");
    // Date reads the time as milliseconds since the epoch, so an unset time of 0 prints the epoch
    // in the default time zone.
    str.append(new Date(getTime()));
    str.append("]");

    return str.toString();
  }
}

/*
 * Describes one share and writes it in NDR as SHARE_INFO level 0, 1, 2 or 502. writeFixed writes
 * the pointers and numbers, and writeStrings writes the deferred strings. writeTo puts both
 * together behind a non-null union pointer. ShareList calls writeFixed and writeStrings separately
 * so that all entries' fixed parts come before all strings.
 */
package com.drabedor;

/**
 * SRVSVC share information entry (SHARE_INFO_0, 1, 2 and 502): the share's name, type,
 * comment and, from level 2, its path.
 */
public class ShareInfo {

  private final int level;
  private final String name;
  private final int type;
  private final String comment;
  private String detail;

  public ShareInfo(int level, String name, int type, String comment) {
    this.level = level;
    this.name = name;
    this.type = type;
    this.comment = comment;
  }

  /**
   * The share's local path, for levels 2 and 502
   */
  public final void setDetail(String path) {
    detail = path;
  }

  /**
   * Write the entry as a union arm: a pointer to the structure, its fixed part, then its strings
   */
  public final void writeTo(NdrBuffer fixed, NdrBuffer deferred) {
    fixed.writePointer(true);
    writeFixed(fixed);
    writeStrings(deferred);
  }

  /**
   * The fixed part: pointers to the strings and the numbers
   */
  final void writeFixed(NdrBuffer buf) {
    buf.writePointer(name != null);
    // Level 0 ends after the name pointer, with no type or comment.
    if (level == 0)
      return;
    buf.writeInt(type);
    buf.writePointer(comment != null);
    if (level == 1)
      return;
    // permissions, maximum and current uses, path and password
    buf.writeInt(0);
    // Maximum uses -1, meaning unlimited; permissions and current uses are both written as 0.
    buf.writeInt(-1);
    buf.writeInt(0);
    buf.writePointer(detail != null);
    buf.writePointer(false);
    // Levels above 1 other than 502 get the level 2 layout, without the reserved field and
    // security descriptor pointer.
    if (level == 502) {
      // reserved, security descriptor
      buf.writeInt(0);
      buf.writePointer(false);
    }
  }

  final void writeStrings(NdrBuffer buf) {
    if (name != null)
      buf.writeString(name);
    // Strings follow the order of the non-null pointers writeFixed wrote; level 0 wrote no comment
    // pointer, so no comment is written for it.
    if (level != 0 && comment != null)
      buf.writeString(comment);
    // The path is written only at level 2 or above, where writeFixed wrote its pointer.
    if (level >= 2 && detail != null)
      buf.writeString(detail);
  }

  @Override
  public String toString() {
    // The type prints in hex without a prefix, so 0x80000000 appears as 80000000; a null comment
    // prints as empty.
    return name + "\t" + Integer.toHexString(type) + "\t" + (comment != null ? comment : "");
  }
}

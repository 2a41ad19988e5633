/*
 * Immutable snapshot of a file change: the changed mask tells which of the other values apply, and
 * the attribute tests read DOS attribute bits.
 */
package com.drabedor;

/**
 * The changed information of a file: a mask of the changed values, its DOS attributes, size,
 * owner, group, mode and times.
 */
public class ItemInfo {

  /**
   * Bit mask of the values that changed; test it with hasChanged before reading a value.
   */
  private final int changed;
  private final int attributes;
  private final long size;
  private final int ownerId;
  private final int groupId;
  private final int mode;
  private final long accessTime;
  private final long modifyTime;
  private final long createTime;

  public ItemInfo(int changed, int attributes, long size, int ownerId, int groupId, int mode, long accessTime,
      long modifyTime, long createTime) {
    this.changed = changed;
    this.attributes = attributes;
    this.size = size;
    this.ownerId = ownerId;
    this.groupId = groupId;
    this.mode = mode;
    this.accessTime = accessTime;
    this.modifyTime = modifyTime;
    this.createTime = createTime;
  }

  public final boolean hasChanged(int bit) {
    // Any overlap counts: changed 0x05 with bit 0x04 gives true and with 0x02 gives false; an
    // argument with several bits is true if any one of them is set.
    return (changed & bit) != 0;
  }

  public final boolean isReadOnly() {
    // DOS attribute bits are 0x01 read-only, 0x02 hidden, 0x04 system and 0x20 archive. Example:
    // 0x21 is read-only and archived.
    return (attributes & 0x01) != 0;
  }

  public final boolean isHidden() {
    return (attributes & 0x02) != 0;
  }

  public final boolean isSystem() {
    return (attributes & 0x04) != 0;
  }

  public final boolean isArchived() {
    return (attributes & 0x20) != 0;
  }

  public final long getSize() {
    return size;
  }

  public final int getOwnerId() {
    return ownerId;
  }

  public final int getGroupId() {
    return groupId;
  }

  public final int getMode() {
    return mode;
  }

  public final long getAccessTime() {
    return accessTime;
  }

  public final long getModifyTime() {
    return modifyTime;
  }

  public final long getCreateTime() {
    return createTime;
  }
}

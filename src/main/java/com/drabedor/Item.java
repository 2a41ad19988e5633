package com.drabedor;

/**
 * SRVSVC share information entry: the share's name, type and comment.
 */
public class Item {

  private final int level;
  private final String name;
  private final int type;
  private final String comment;

  public Item(int level, String name, int type, String comment) {
    this.level = level;
    this.name = name;
    this.type = type;
    this.comment = comment;
  }

  @Override
  public String toString() {
    return name + "\t" + Integer.toHexString(type) + "\t" + (comment != null ? comment : "");
  }
}

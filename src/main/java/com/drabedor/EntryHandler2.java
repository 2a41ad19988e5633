package com.drabedor;

/**
 * Context of a disk share: the folder that is its root.
 */
public class EntryHandler2 extends NamedItem {

  public EntryHandler2(String rootPath) {
    super(rootPath);
  }
}

package com.drabedor;

import java.util.Vector;

/**
 * The files of a bundle.
 */
public class RecordKey {

  private final Vector files = new Vector();

  public final void add(BundleEntry file) {
    files.add(file);
  }
}

/*
 * An ordered, Vector-backed list of BundleEntry values; get throws for any index outside 0 to
 * size()-1.
 */
package com.drabedor;

import java.util.Vector;

/**
 * The files of a bundle.
 */
public class BundleFileList {

  private final Vector files = new Vector();

  public final void add(BundleEntry file) {
    files.add(file);
  }

  public final int size() {
    return files.size();
  }

  public final BundleEntry get(int idx) {
    return (BundleEntry) files.get(idx);
  }
}

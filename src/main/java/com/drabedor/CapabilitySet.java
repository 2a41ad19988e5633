/*
 * A set of non-negative level numbers kept as bits; addAll merges another set in, and a negative
 * level makes BitSet throw.
 */
package com.drabedor;

import java.util.BitSet;

/**
 * The capability levels whose dialects the client offers.
 */
public class CapabilitySet {

  private final BitSet levels = new BitSet();

  public void add(int level) {
    levels.set(level);
  }

  public void addAll(CapabilitySet set) {
    levels.or(set.levels);
  }

  public boolean contains(int level) {
    return levels.get(level);
  }
}

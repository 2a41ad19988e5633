/*
 * Implemented by records that take a reply's unpacked values for one information level.
 */
package com.drabedor;

import java.util.Vector;

/**
 * A record filled from the values unpacked from a reply at an information level.
 */
public interface Encodable {

  void populate(int level, Vector values);
}

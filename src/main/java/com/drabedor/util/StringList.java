/*
 * An ArrayList of strings, with an addString method that appends to its end.
 */
package com.drabedor.util;

import java.util.ArrayList;

/**
 * List of strings.
 */
@SuppressWarnings("serial")
public class StringList extends ArrayList {

  public final void addString(String str) {
    add(str);
  }
}

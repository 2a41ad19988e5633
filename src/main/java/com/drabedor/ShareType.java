/*
 * asString ignores its argument and returns the same constant text for every type.
 */
package com.drabedor;

/**
 * Names of the share types. The names are hidden strings, so they are empty.
 */
public class ShareType {

  public static String asString(int type) {
    return "";
  }
}

/*
 * Returns an empty string for every state value.
 */
package com.drabedor;

/**
 * Names of the session states. The names are hidden strings, so they are empty.
 */
public class StateText {

  public static String getStateName(int state) {
    return "";
  }
}

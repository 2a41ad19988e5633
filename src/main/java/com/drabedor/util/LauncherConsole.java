/*
 * Tells whether the process has an interactive console, and reads single bytes from standard
 * input, where a read error counts as the end of input.
 */
package com.drabedor.util;

import java.io.IOException;

/**
 * The launcher's console.
 */
public class LauncherConsole {

  /**
   * True when the program runs on an interactive console
   */
  public static boolean isInteractive() {
    return System.console() != null;
  }

  /**
   * Read one character from the console; -1 at its end
   */
  public static int read() {
    try {
      return System.in.read();
    } catch (IOException ex) {
      return -1;
    }
  }
}

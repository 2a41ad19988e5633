/*
 * Sends debug and error output to one log4j logger named after this class; print behaves exactly
 * like debug.
 */
package com.drabedor;

import org.apache.log4j.Logger;

/**
 * Debug log shared by the protocol, server and store classes.
 */
public class Log {

  private static final Logger logger = Logger.getLogger(Log.class);

  public static void debug(String str) {
    logger.debug(str);
  }

  public static void print(String str) {
    logger.debug(str);
  }

  public static void error(Throwable ex) {
    // The message is the exception's toString, with the stack trace attached.
    logger.error(ex.toString(), ex);
  }
}

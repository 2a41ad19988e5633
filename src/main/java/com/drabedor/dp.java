package com.drabedor;

/**
 * Names of the demo's services by index.
 */
public class dp {

  public static String a(int service) {
    return RuleTable.keyAt(service);
  }
}

/*
 * Maps a service index to a name by delegating to InterfaceTable.keyAt.
 */
package com.drabedor;

/**
 * Names of the demo's services by index.
 */
public class ServiceNames {

  public static String nameOf(int service) {
    return InterfaceTable.keyAt(service);
  }
}

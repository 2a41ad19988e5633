/*
 * Default factory that builds each client record as a plain Resource2 from name and data.
 */
package com.drabedor;

/**
 * Makes plain client records.
 */
public class DefaultResourceFactory implements ResultFactory {

  public Resource2 create(String name, byte[] data) {
    return new Resource2(name, data);
  }
}

/*
 * Stands in for a registry client whose operations are not available. Every public method throws
 * the UnsupportedOperationException that off() builds, so callers of openKey, queryValue, enumKeys
 * and the rest get that exception, never a result or null.
 */
package com.drabedor;

import java.util.Vector;

/**
 * Registry proxy of the demo (service 2, switched off): its calls are not part of this demo.
 */
public class RegistryProxy {

  /**
   * Returns the exception instead of throwing it, so each method can write throw off() and still
   * compile when it declares a return type.
   */
  private static UnsupportedOperationException off() {
    return new UnsupportedOperationException("the registry service is not part of this demo");
  }

  public RegistryKey openDefaultKey() {
    throw off();
  }

  public RegistryKey openBaseKey() {
    throw off();
  }

  public TypedValue queryValue(RegistryKey key, String name) {
    throw off();
  }

  public Vector enumKeys(RegistryKey key) {
    throw off();
  }

  public RegistryKey openKey(RegistryKey key, String name) {
    throw off();
  }

  public Vector enumValues(RegistryKey key) {
    throw off();
  }

  public RegistryKeyInfo queryKeyInfo(RegistryKey key, String name) {
    throw off();
  }

  public void closeKey(RegistryKey key) {
    throw off();
  }
}

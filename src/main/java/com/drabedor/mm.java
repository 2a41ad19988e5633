package com.drabedor;

import java.util.Vector;

/**
 * Registry proxy of the demo (service 2, switched off): its calls are not part of this demo.
 */
public class mm {

  private static UnsupportedOperationException off() {
    return new UnsupportedOperationException("the registry service is not part of this demo");
  }

  public kq e_3() {
    throw off();
  }

  public kq a_3() {
    throw off();
  }

  public TypedValue c(kq key, String name) {
    throw off();
  }

  public Vector c(kq key) {
    throw off();
  }

  public kq a(kq key, String name) {
    throw off();
  }

  public Vector b(kq key) {
    throw off();
  }

  public np b(kq key, String name) {
    throw off();
  }

  public void a(kq key) {
    throw off();
  }
}

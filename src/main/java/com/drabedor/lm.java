package com.drabedor;

/**
 * Service control proxy of the demo (service 8, switched off): its calls are not part of this demo.
 */
public class lm {

  private static UnsupportedOperationException off() {
    return new UnsupportedOperationException("the service control is not part of this demo");
  }

  public iq a(String name) {
    throw off();
  }

  public sp b(iq service) {
    throw off();
  }

  public vp a(int type, int state) {
    throw off();
  }

  public tp c(iq service) {
    throw off();
  }

  public void d(iq service) {
    throw off();
  }

  public void e(iq service) {
    throw off();
  }

  public void f(iq service) {
    throw off();
  }

  public void j() {
    throw off();
  }
}

package com.drabedor;

/**
 * Event log proxy of the demo (service 9, switched off): its calls are not part of this demo.
 */
public class gm {

  private static UnsupportedOperationException off() {
    return new UnsupportedOperationException("the event log service is not part of this demo");
  }

  public fq a(String name) {
    throw off();
  }

  public int a(fq log) {
    throw off();
  }

  public int b(fq log) {
    throw off();
  }

  public kp a(fq log, int flags, int record) {
    throw off();
  }

  public void d(fq log) {
    throw off();
  }
}

/*
 * Immutable holder of the inputs of one remote administration request: the session to send on, its
 * header, the function number, the parameter descriptor string and the two buffer sizes. Every
 * instance field is final and protected, so subclasses read them directly; the static inverted
 * switch is shared by all requests.
 */
package com.drabedor;

/**
 * Remote administration (RAP) request: the session, header, function and the parameter
 * descriptor with the sizes of its native and secondary buffers.
 */
public class BaseRequest {

  public static boolean inverted;

  protected final AdminSession session;
  protected final RecordHeader header;
  protected final int function;
  protected final String paramDescriptor;
  protected final int nativeSize;
  protected final int secondarySize;

  public BaseRequest(AdminSession session, RecordHeader header, int function, String paramDescriptor,
      int nativeSize, int secondarySize) {
    this.session = session;
    this.header = header;
    this.function = function;
    this.paramDescriptor = paramDescriptor;
    this.nativeSize = nativeSize;
    this.secondarySize = secondarySize;
  }
}

package com.drabedor;

import com.drabedor.util.ByteSlice;

/**
 * SMB transaction: its function, setup words, parameter block and data block.
 */
public class Context3 {

  private int function;
  private String name;
  private boolean unicode;
  private boolean valid = true;

  protected byte[] paramBytes;
  protected byte[] dataBytes;
  protected ByteSlice setupBuffer;
  protected ByteSlice paramBuffer;
  protected ByteSlice dataBuffer;

  /**
   * A transaction whose parameter and data blocks hold up to the given lengths
   */
  public Context3(int function, String name, int setupCount, int paramLen, int dataLen) {
    this.function = function;
    this.name = name;
    setupBuffer = new ByteSlice(new byte[setupCount * 2], 0, setupCount * 2);
    paramBytes = new byte[paramLen];
    dataBytes = new byte[dataLen];
    paramBuffer = new ByteSlice(paramBytes, 0, paramLen);
    dataBuffer = new ByteSlice(dataBytes, 0, dataLen);
  }

  public final String getName() {
    return name;
  }

  public final int getFunction() {
    return function;
  }

  public final void setFunction(int function) {
    this.function = function;
  }

  public final ByteSlice getParameterBuffer() {
    return paramBuffer;
  }

  public final ByteSlice getDataBuffer() {
    return dataBuffer;
  }

  public final boolean isUnicode() {
    return unicode;
  }

  public final void setUnicode(boolean unicode) {
    this.unicode = unicode;
  }

  /**
   * True unless the server answered with an error
   */
  public final boolean isValidResponse() {
    return valid;
  }

  final void setValidResponse(boolean valid) {
    this.valid = valid;
  }
}

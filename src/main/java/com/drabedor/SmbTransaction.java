/*
 * Holds one transaction's function code, optional name and its setup, parameter and data blocks.
 * Each block is a fixed-size array wrapped in a ByteSlice; callers write through the slices,
 * TransactionChannel sends the arrays up to the slices' positions, and it fills a fresh instance's
 * arrays from a reply. A reply marked invalid carries empty blocks, so callers check
 * isValidResponse before reading.
 */
package com.drabedor;

import com.drabedor.util.ByteSlice;

/**
 * SMB transaction: its function, setup words, parameter block and data block.
 */
public class SmbTransaction {

  private int function;
  private String name;
  private boolean unicode;
  private boolean valid = true;
  private int command;
  private int flags;
  private int treeId;
  private int userId;
  private int setupLength;
  private int paramLength;
  private int dataLength;

  // More packets of the transaction follow
  protected boolean multiPacket;

  /**
   * Backing arrays of paramBuffer and dataBuffer; their sizes fix how much a block can hold, and
   * TransactionChannel reads and writes them directly.
   */
  protected byte[] paramBytes;
  protected byte[] dataBytes;
  protected ByteSlice setupBuffer;
  protected ByteSlice paramBuffer;
  protected ByteSlice dataBuffer;

  /**
   * A transaction whose parameter and data blocks hold up to the given lengths
   */
  public SmbTransaction(int function, String name, int setupCount, int paramLen, int dataLen) {
    this.function = function;
    this.name = name;
    // Sized in 16-bit words: 3 setup words give a 6-byte slice.
    setupBuffer = new ByteSlice(new byte[setupCount * 2], 0, setupCount * 2);
    paramBytes = new byte[paramLen];
    dataBytes = new byte[dataLen];
    paramBuffer = new ByteSlice(paramBytes, 0, paramLen);
    dataBuffer = new ByteSlice(dataBytes, 0, dataLen);
  }

  /**
   * A received transaction with blocks of the given lengths: setup words, parameter and data bytes
   */
  public SmbTransaction(int setupLen, int paramLen, int dataLen) {
    this(0, null, setupLen, paramLen, dataLen);
    // These lengths are kept apart from the array sizes; only this constructor and setLengths set
    // them, so instances built otherwise report 0.
    setLengths(setupLen, paramLen, dataLen);
  }

  public final void setLengths(int setupLen, int paramLen, int dataLen) {
    setupLength = setupLen;
    paramLength = paramLen;
    dataLength = dataLen;
  }

  public final int getSetupLength() {
    return setupLength;
  }

  public final int getParameterLength() {
    return paramLength;
  }

  public final int getDataLength() {
    return dataLength;
  }

  public final int getCommand() {
    return command;
  }

  public final void setCommand(int cmd) {
    command = cmd;
  }

  public final int getFlags() {
    return flags;
  }

  public final void setFlags(int flags) {
    this.flags = flags;
  }

  public final void setTreeId(int tid) {
    treeId = tid;
  }

  public final void setUserId(int uid) {
    userId = uid;
  }

  public final void setName(String name) {
    this.name = name;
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

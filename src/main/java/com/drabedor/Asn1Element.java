/*
 * Base of BER elements: each decodes itself from a DerBuffer with readFrom and encodes itself back
 * with writeTo.
 */
package com.drabedor;

import java.io.IOException;

/**
 * A BER encoded element.
 */
public abstract class Asn1Element {

  public static int mode;
  public static int flag;

  public abstract void readFrom(DerBuffer buf) throws IOException;

  public abstract void writeTo(DerBuffer buf) throws IOException;
}

/*
 * Static bit tests on the first tag byte of a BER element.
 */
package com.drabedor;

/**
 * Kinds of the first byte of a BER element.
 */
public class Asn1Tag {

  /**
   * True for the end-of-contents tag, 0: no element
   */
  public static boolean isKindNone(byte tag) {
    return tag == 0;
  }

  /**
   * True for a primitive tag of the universal class: a literal value such as an integer or a string
   */
  public static boolean isKindLiteral(byte tag) {
    // Mask 0xE0 keeps the class bits and the constructed bit, so 0x02 gives true, while 0x30 gives
    // 0x20 and so false.
    return (tag & 0xE0) == 0;
  }
}

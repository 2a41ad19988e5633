package com.drabedor;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Object identifier class
 * 
 */
public class ObjectIdentifier extends Asn1Element {

  // Object identifier value
  private String oid;

  // Error and display strings
  private static final String[] strings = { "", "" };

  /**
   * Default constructor
   */
  public ObjectIdentifier() {
  }

  /**
   * Object identifier constructor
   * 
   * @param oi
   *            String
   */
  public ObjectIdentifier(String oi) {
    oid = oi;
  }

  /**
   * Return the object identifier as a string
   * 
   * @return String
   */
  public final String getOid() {
    return oid;
  }

  /**
   * Decode the object identifier element
   * 
   * @param buf
   *            DerBuffer
   * @exception IOException
   *                The encoded data or format is invalid.
   */
  @Override
  public void readFrom(DerBuffer buf) throws IOException {

    // Get the element type, must be an universal type of 0x06
    int typ = buf.readByte();
    if (typ != 0x06)
      throw new IOException(strings[0]);

    // Get the object identifier length
    int len = buf.readLength();

    // Decode the value(s)
    long soid = 0;
    StringBuffer strOid = new StringBuffer();

    int pos = 0;
    for (; pos < len; pos++) {

      // Get the current value
      int value = buf.readUnsignedByte();
      soid = (soid << 7) + (value & 0x7F);

      // Check if this is the last value of the current subid
      if ((value & 0x80) == 0) {

        // Check if this is the first subidentifier, need to split the first two
        // components
        if (strOid.length() == 0) {
          long firstSub = soid / 40;
          switch ((int) firstSub) {
          case 0:
            strOid.append("");
            break;
          case 1:
            strOid.append("");
            soid -= 40;
            break;
          default:
            strOid.append("");
            soid -= 80;
            break;
          }
        }

        // Add the subid value to the output string
        strOid.append("");
        strOid.append(Long.toString(soid));
        soid = 0;
      }
    }

    // Save the object identifier
    oid = strOid.toString();
  }

  /**
   * Encode the object identifier element
   * 
   * @param buf
   *            DerBuffer
   * @exception IOException
   *                The encoded data or format is invalid.
   */
  @Override
  public void writeTo(DerBuffer buf) throws IOException {

    // Write the element type, object identifier type
    buf.writeByte(0x06);

    // Allocate space for the object identifier length
    int oidLenPos = buf.getPosition();
    buf.writeByte(0x00);

    // Encode the first two components as a single subid
    StringTokenizer str = new StringTokenizer(oid, "");

    int comp = Integer.parseInt(str.nextToken());
    comp *= 40;

    comp += Integer.parseInt(str.nextToken());

    encodeSubId(buf, comp);

    // Encode the remaining components
    while (str.hasMoreTokens()) {

      // Get the next component
      int subid = Integer.parseInt(str.nextToken());

      // Encode the subid parts
      encodeSubId(buf, subid);
    }

    // Update the length byte
    buf.setByte(oidLenPos, buf.getPosition() - (oidLenPos + 1));
  }

  /**
   * Encode a sub id component of an object identifier
   * 
   * @param buf
   *            DerBuffer
   * @param subVal
   *            long
   * @exception IOException
   *                The encoded data or format is invalid.
   */
  private void encodeSubId(DerBuffer buf, long subVal) throws IOException {

    for (int shft = 56; shft > 0; shft -= 7) {
      if (subVal >= (1L << shft)) {
        buf.writeByte((int) (subVal >> shft) | 0x80);
      }
    }
    buf.writeByte((int) (subVal & 0x007F));
  }

  /**
   * Return the object identifier as a string
   * 
   * @return String
   */
  @Override
  public String toString() {
    StringBuffer toStr = new StringBuffer();

    toStr.append(strings[1]);
    toStr.append(oid);
    toStr.append("");

    return toStr.toString();
  }
}

/*
 * Holds a SID as a revision, a six-byte authority and an int array of sub-authorities. decode and
 * encode move it to and from the binary layout, and toString prints it as
 * S-revision-authority-subauthorities. decode replaces the sub-authority array with one sized from
 * the count byte. encode has no big-endian mode: it always uses ByteUtil.writeInt.
 */
package com.drabedor;

import com.drabedor.util.ByteUtil;

/**
 * A Windows security identifier (SID): revision, identifier authority and sub-authorities.
 */
public class SecurityId {

  private String name;
  private int revision;
  private byte[] authority = new byte[6];
  private int[] subAuthorities = new int[0];

  public SecurityId() {
  }

  /**
   * A SID with one sub-authority: S-revision-authority-rid
   */
  public SecurityId(String name, int revision, int authority, int rid) {
    this.name = name;
    this.revision = revision;
    // Only the last authority byte is set, so authority values above 255 lose their high bits.
    // With authority 5 the bytes are 0,0,0,0,0,5, and revision 1 prints as S-1-5-rid.
    this.authority[5] = (byte) authority;
    this.subAuthorities = new int[] { rid };
  }

  /**
   * Read a SID in its binary form: revision, count, six authority bytes (big-endian) and the
   * sub-authorities (little-endian), or with the sub-authorities big-endian
   */
  public final void decode(byte[] buf, int off, boolean bigEndian) {
    revision = buf[off] & 0xFF;
    subAuthorities = new int[buf[off + 1] & 0xFF];
    System.arraycopy(buf, off + 2, authority, 0, 6);
    for (int i = 0; i < subAuthorities.length; i++) {
      // Sub-authorities start 8 bytes after off, after the revision, count and six authority
      // bytes, at 4 bytes each; the third one sits at off+16.
      int pos = off + 8 + i * 4;
      // In big-endian mode the short at pos becomes the high half and the short at pos+2 the low
      // half.
      subAuthorities[i] = bigEndian ? (ByteUtil.getShort(buf, pos) << 16) + ByteUtil.getShort(buf, pos + 2)
          : ByteUtil.readInt(buf, pos);
    }
  }

  /**
   * Write the SID in its binary form; return the offset after it
   */
  public final int encode(byte[] buf, int off) {
    buf[off] = (byte) revision;
    buf[off + 1] = (byte) subAuthorities.length;
    System.arraycopy(authority, 0, buf, off + 2, 6);
    for (int i = 0; i < subAuthorities.length; i++)
      ByteUtil.writeInt(subAuthorities[i], buf, off + 8 + i * 4);
    // Two sub-authorities end at off+16. buf must reach that far or the writes throw
    // IndexOutOfBoundsException.
    return off + 8 + subAuthorities.length * 4;
  }

  /**
   * The revision
   */
  public final int getType() {
    return revision;
  }

  /**
   * The number of sub-authorities
   */
  public final int getValueCount() {
    return subAuthorities.length;
  }

  /**
   * The six bytes of the identifier authority
   */
  public final byte[] getData() {
    // Returns the internal array itself, so a caller's changes alter this SID.
    return authority;
  }

  public final int getValue(int idx) {
    return subAuthorities[idx];
  }

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    // The six authority bytes form one unsigned 48-bit big-endian number, which fits in a long.
    long auth = 0;
    for (int i = 0; i < 6; i++)
      auth = (auth << 8) + (authority[i] & 0xFF);
    StringBuffer str = new StringBuffer("S-" + revision + "-" + auth);
    for (int i = 0; i < subAuthorities.length; i++)
      str.append('-').append(subAuthorities[i] & 0xFFFFFFFFL);
    return str.toString();
  }
}

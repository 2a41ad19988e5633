/*
 * Holds a NetBIOS name with its type, group flag, scope and addresses, and converts it to and from
 * the length-prefixed form used in name service packets. fromBuffer and nameLength read that form
 * from a buffer, and getEncodedBytes writes it. The byte-array constructor reads the plain
 * sixteen-byte form of node status answers instead. The scope field is package-visible, so
 * NameCodec sets it directly.
 */
package com.drabedor.netbios;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A NetBIOS name with its type (the suffix character), group flag, scope and addresses.
 */
public class NbnsRecord {

  private String name;
  private char type;
  String scope;
  private boolean group;
  private int timeToLive;
  /**
   * Raw address byte arrays, kept in the order they were added. getAddressString reads the first
   * four bytes of one.
   */
  private final List addresses = new ArrayList();

  public NbnsRecord(String name, char type) {
    this.name = name;
    this.type = type;
  }

  /**
   * A name as a node status answer holds it: fifteen characters padded with spaces, then the type
   */
  public NbnsRecord(byte[] buf, int off) {
    // The fifteen name bytes are decoded with the platform default charset and trimmed of their
    // padding. The sixteenth byte, read as a value from 0 to 255, is the type.
    this(new String(buf, off, 15).trim(), (char) (buf[off + 15] & 0xFF));
  }

  /**
   * The length of an encoded name with its scope labels and the terminating zero
   */
  public static int nameLength(byte[] buf, int off) {
    int pos = off;
    // Each label is a length byte followed by that many bytes. A plain name is therefore 1 + 32
    // bytes plus the final zero, 34 in all. A scope "ab" adds 3 more, giving 37.
    while (buf[pos] != 0)
      pos += (buf[pos] & 0xFF) + 1;
    return pos + 1 - off;
  }

  /**
   * Decode an encoded name, with its scope, as it stands in a name service packet
   */
  public static NbnsRecord fromBuffer(byte[] buf, int off) {
    // The first byte is the label length and is skipped. The 32 letters after it decode to fifteen
    // name characters followed by the type.
    String decoded = NameCodec.decodeNameAt(buf, off + 1);
    NbnsRecord rec = new NbnsRecord(decoded.substring(0, 15).trim(), decoded.charAt(15));
    StringBuffer scopeStr = new StringBuffer();
    // Scope labels start right after the first label, whatever its length, and are joined with
    // dots until the zero byte.
    int pos = off + 1 + (buf[off] & 0xFF);
    while (buf[pos] != 0) {
      if (scopeStr.length() > 0)
        scopeStr.append('.');
      scopeStr.append(new String(buf, pos + 1, buf[pos] & 0xFF));
      pos += (buf[pos] & 0xFF) + 1;
    }
    if (scopeStr.length() > 0)
      rec.scope = scopeStr.toString();
    return rec;
  }

  public static String typeAsString(char type) {
    // Adding 0x100 forces three hex digits, and dropping the first leaves exactly two. Type 0x20
    // gives "<20>" and type 3 gives "<03>".
    return "<" + Integer.toHexString(0x100 + type).substring(1).toUpperCase() + ">";
  }

  public final String getName() {
    return name;
  }

  public final char getType() {
    return type;
  }

  public final boolean isGroup() {
    return group;
  }

  public final void setGroup(boolean group) {
    this.group = group;
  }

  public final int getTimeToLive() {
    return timeToLive;
  }

  public final boolean hasScope() {
    return scope != null;
  }

  public final String getScope() {
    return scope;
  }

  public final String getScopedName() {
    return name + "." + scope;
  }

  public final void addAddress(byte[] addr) {
    addresses.add(addr);
  }

  public final int getAddressCount() {
    return addresses.size();
  }

  public final byte[] getAddress(int idx) {
    return (byte[]) addresses.get(idx);
  }

  public final String getAddressString(int idx) {
    byte[] addr = getAddress(idx);
    // Only the first four bytes are read, each as an unsigned value, and they are joined with
    // dots.
    return (addr[0] & 0xFF) + "." + (addr[1] & 0xFF) + "." + (addr[2] & 0xFF) + "." + (addr[3] & 0xFF);
  }

  /**
   * The index of the first of this name's addresses that is in the list, or -1
   */
  public final int indexOfAddress(InetAddress[] list) {
    // A null list matches nothing. Addresses are compared by content, and the order of this
    // record's own addresses decides which index is returned.
    if (list == null)
      return -1;
    for (int i = 0; i < addresses.size(); i++) {
      for (int j = 0; j < list.length; j++) {
        if (java.util.Arrays.equals(getAddress(i), list[j].getAddress()))
          return i;
      }
    }
    return -1;
  }

  /**
   * The encoded name: its length byte, the 32 encoded characters, the scope labels and a zero
   */
  public final byte[] getEncodedBytes() {
    StringBuffer str = new StringBuffer();
    // The first label's length byte is always 32, the length of the encoded name.
    str.append((char) 32).append(NameCodec.encodeName(name, type));
    if (scope != null) {
      String[] labels = scope.split("\\.");
      // Each dot-separated scope label gets its own length byte.
      for (int i = 0; i < labels.length; i++)
        str.append((char) labels[i].length()).append(labels[i]);
    }
    str.append((char) 0);
    // ISO-8859-1 turns each char below 256 into the byte of the same value, so the length bytes
    // come through the conversion unchanged.
    return str.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
  }
}

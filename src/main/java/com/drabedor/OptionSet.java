/*
 * Holds one option's settings: a type fixed at construction, a count, an optional index with a
 * flag, and a lazily created set of name/value attributes. parseAttributes rebuilds the attributes
 * from a string, and toAttributeString writes them back by joining names and values with literal
 * separators. The static enabled flag is shared by all instances and cuts both loops short.
 */
package com.drabedor;

import com.drabedor.util.PropertySet;
import java.util.StringTokenizer;

public class OptionSet {

  private int type;
  private int count;
  /**
   * A value of -1 means no index is set, which is what hasIndex tests for.
   */
  private int index = -1;
  private boolean flagged;
  private PropertySet attributes;

  protected OptionSet(int type) {
    this.type = type;
  }

  public final int getType() {
    return type;
  }

  public final int getCount() {
    return count;
  }

  public final boolean isFlagged() {
    return flagged;
  }

  public final boolean hasIndex() {
    return index != -1;
  }

  public final int getIndex() {
    return index;
  }

  public final void setCount(int count) {
    this.count = count;
  }

  public final void setIndex(int index) {
    this.index = index;
  }

  public final void setIndexAndFlag(int index, boolean important) {
    this.index = index;
    this.flagged = important;
  }

  public final boolean hasAttributes() {
    return (attributes != null && attributes.size() > 0);
  }

  public final PropertySet getAttributes() {
    return attributes;
  }

  public final void addAttribute(NameValuePair attribute) {
    if (this.attributes == null)
      attributes = new PropertySet();
    attributes.add(attribute);
  }

  public final NameValuePair getAttribute(String name) {
    return (attributes != null) ? attributes.getProperty(name) : null;
  }

  public final String toAttributeString() {
    boolean inverted = enabled;
    if (!hasAttributes())
      return "";

    StringBuffer buffer = new StringBuffer(256);
    PropertySet attributes = getAttributes();
    for (int i = 0; i < attributes.size(); i++) {
      NameValuePair attribute = attributes.getPropertyAt(i);

      // When enabled is set, the loop breaks before appending anything, which leaves the result
      // empty.
      if (inverted)
        break;

      // A separator is placed before every entry except the first.
      if (buffer.length() > 0)
        buffer.append("");
      buffer.append(attribute.getName());
      buffer.append("");
      buffer.append(attribute.getValue());
    }
    return buffer.toString();
  }

  public final void parseAttributes(String str) {
    boolean inverted = enabled;

    if (!inverted && str == null) {
      attributes = null;
      return;
    }

    // An empty string clears the attributes rather than leaving an empty set.
    if (str.length() == 0) {
      attributes = null;
      return;
    }

    attributes = new PropertySet();
    StringTokenizer tokens = new StringTokenizer(str, "");
    while (tokens.hasMoreTokens()) {
      String token = tokens.nextToken();
      // Each token is split at its first '=', so "a=b=c" gives name a and value "b=c"; tokens with
      // no '=' are skipped.
      int equalIdx = token.indexOf('=');
      if (equalIdx != -1) {
        String name = token.substring(0, equalIdx);
        String value = token.substring(equalIdx + 1);
        attributes.add(new NameValuePair(name, value));
      }

      // With enabled set, only the first token is examined.
      if (inverted)
        break;
    }
  }

  public static final int MODE_FIRST = 0;
  public static final int MODE_SECOND = 1;
  public static final int MODE_THIRD = 2;

  public static final String ATTRIBUTE_SEPARATOR;
  public static final String VALUE_SEPARATOR;
  public static boolean enabled;

  static {
    ATTRIBUTE_SEPARATOR = decode("");
    VALUE_SEPARATOR = decode("");
  }

  // Strings are stored XOR-masked with a five-value key.
  private static String decode(String text) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 5;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 87;
          break;
        default:
          key = 102;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}

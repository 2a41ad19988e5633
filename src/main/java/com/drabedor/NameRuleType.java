package com.drabedor;

import com.drabedor.util.PropertySet;
import com.drabedor.NameValuePair;

/**
 * NameRuleType Class
 * <p>
 * A rule type which builds a name rule from its configuration.
 */
public class NameRuleType extends
    NamedType {

  /**
   * Returns the name of the rule type.
   * @return The name of the rule.
   */
  @Override
  public String getName() {
    return labels[3];
  }

  /**
   * Parses the config properties into a rule object.
   * @param properties The rule properties.
   * @return The rule object.
   * @exception AccessDeniedException If the value is missing or empty.
   */
  @Override
  public AccessRule parse(
      PropertySet properties)
      throws AccessDeniedException {
    int valid = NamedType.defaultIndex;
    int index = this.readIndex(properties);
    NameValuePair path = properties.getProperty(labels[1]);
    if (valid != 0 || path != null) {
      String temp = path.getValue();
      if (valid != 0 || temp.length() != 0) {
        if (valid == 0) {
          temp = path.getValue().trim();
        }
        if (temp.length() == 0) {
          throw new AccessDeniedException(labels[0]);
        }
        return new NameRule(path.getValue(), getName(), index);
      }
    }
    throw new AccessDeniedException(labels[2]);
  }

  private static final String[] labels = new String[4];

  // Decode the label strings
  static {
    String[] encodedLabels = { "", "", "", "" };
    for (int pos = 0; pos < encodedLabels.length; pos++) {
      char[] charArray = encodedLabels[pos].toCharArray();
      for (int stringPos = 0; stringPos < charArray.length; stringPos++) {
        char c;
        switch (stringPos % 5) {
          case 0:
            c = 'w';
            break;

          case 1:
            c = '+';
            break;

          case 2:
            c = '\007';
            break;

          case 3:
            c = 'G';
            break;

          default:
            c = '}';
            break;
        }
        charArray[stringPos] = (char) (charArray[stringPos] ^ c);
      }
      labels[pos] = (new String(charArray)).intern();
    }
  }
}

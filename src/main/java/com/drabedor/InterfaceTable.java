/*
 * Static lookup tables: keys, descriptions and rule names are built once at class load by decode,
 * and the static block builds InterfaceId rules from the rule names. Callers move between a key's
 * index and its text with indexOf and keyAt, and read descriptions by the same index. ruleFor maps
 * an int code to an InterfaceId. The CODE_ constants name the codes ruleFor takes.
 */
package com.drabedor;

public class InterfaceTable
{
  /**
   * Eleven keys, one for each CODE_ value from 0 to 10.
   */
  private static final String[] keys = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
  /**
   * Ten entries, one fewer than keys, so descriptionAt(10) returns null through the bounds check.
   */
  private static final String[] descriptions = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
  public static final int CODE_0 = 0;
  public static final int CODE_1 = 1;
  public static final int CODE_2 = 2;
  public static final int CODE_3 = 3;
  public static final int CODE_4 = 4;
  public static final int CODE_5 = 5;
  public static final int CODE_6 = 6;
  public static final int CODE_7 = 7;
  public static final int CODE_8 = 8;
  public static final int CODE_9 = 9;
  public static final int CODE_10 = 10;
  private static InterfaceId ruleZero;
  private static InterfaceId ruleOne;
  private static InterfaceId ruleTwo;
  private static InterfaceId ruleThree;
  private static InterfaceId ruleFour;
  private static InterfaceId ruleFive;
  private static InterfaceId ruleSix;
  private static InterfaceId ruleEight;
  private static InterfaceId ruleNine;
  private static InterfaceId ruleTen;
  private static InterfaceId ruleAlternate;
  /**
   * Declared before the static block, so it is filled by the time the block reads it; Java runs
   * static initializers in text order.
   */
  private static final String[] ruleNames = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
  
  static
  {
    // The rule name indexes and versions do not follow the field order; ruleFor decides which code
    // reaches each rule.
    ruleZero = new InterfaceId(ruleNames[0], 2);
    ruleOne = new InterfaceId(ruleNames[2], 1);
    ruleTwo = new InterfaceId(ruleNames[3], 2);
    ruleThree = new InterfaceId(ruleNames[6], 0);
    ruleFour = new InterfaceId(ruleNames[4], 3);
    ruleFive = new InterfaceId(ruleNames[8], 1);
    ruleSix = new InterfaceId(ruleNames[7], 1);
    ruleEight = new InterfaceId(ruleNames[5], 1);
    ruleNine = new InterfaceId(ruleNames[3], 2);
    ruleTen = new InterfaceId(ruleNames[1], 0);
    ruleAlternate = new InterfaceId(ruleNames[9], 1);
  }
  
  /**
   * With RuntimeState.mode at 0, walks the keys in order and returns the index of the first one
   * equal to key, or -1 when none is; a null key matches nothing.
   */
  public static final int indexOf(String key)
  {
    int flag = RuntimeState.mode;
    int i = 0;
    while (i < keys.length)
    {
      int matched = keys[i].equals(key) ? 1 : 0;
      if (flag != 0) {
        return matched;
      }
      if (flag != 0) {
        return matched;
      }
      if (matched != 0) {
        return i;
      }
      i++;
      if (flag != 0) {
        break;
      }
    }
    return -1;
  }
  
  public static final String keyAt(int index)
  {
    String str = null;
    // An out-of-range index, negative ones included, gives null instead of an exception.
    if ((index >= 0) && (index < keys.length)) {
      str = keys[index];
    }
    return str;
  }
  
  public static final String shortKeyAt(int index)
  {
    String str = null;
    if ((index >= 0) && (index < keys.length)) {
      // Drops the first five characters of the key.
      str = keys[index].substring(5);
    }
    return str;
  }
  
  public static final InterfaceId ruleFor(int code)
  {
    InterfaceId rule = null;
    switch (code)
    {
    // Code 7 and any code outside 0 to 10 fall to the default and return null. Example: ruleFor(0)
    // gives ruleFour, built from ruleNames[4] with version 3.
    case 7: 
    default: 
      break;
    case 0: 
      rule = ruleFour;
      break;
    case 1: 
      rule = ruleSix;
      break;
    case 2: 
      rule = ruleOne;
      break;
    case 3: 
      rule = ruleFive;
      break;
    case 4: 
      rule = ruleZero;
      break;
    case 5: 
      rule = ruleThree;
      break;
    case 6: 
      rule = ruleEight;
      break;
    case 8: 
      rule = ruleTwo;
      break;
    case 9: 
      rule = ruleTen;
      break;
    case 10: 
      rule = ruleAlternate;
    }
    return rule;
  }
  
  public static final String descriptionAt(int index)
  {
    String str = null;
    if ((index >= 0) && (index < descriptions.length)) {
      str = descriptions[index];
    }
    return str;
  }
  
  // single characters get an extra mask, then every character is XORed with a repeating five-value key
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    // The extra mask applies only to one-character input, so that character is XORed twice, first
    // with 0x2e and then with 95.
    if (chars.length == 1) {
      chars[0] ^= 0x2e;
    }
    for (int pos = 0; pos < chars.length; pos++)
    {
      int key;
      // The key cycles by position: position 6 uses 6 % 5 = 1, which is key 126. XOR undoes
      // itself, so the same pass run twice returns the input.
      switch (pos % 5)
      {
      case 0: 
        key = 95;
        break;
      case 1: 
        key = 126;
        break;
      case 2: 
        key = 113;
        break;
      case 3: 
        key = 89;
        break;
      default: 
        key = 46;
      }
      chars[pos] = (char)(chars[pos] ^ key);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }
}

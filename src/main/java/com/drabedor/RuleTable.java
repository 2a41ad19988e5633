package com.drabedor;

public class RuleTable
{
  private static final String[] keys = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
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
  private static Rule ruleZero;
  private static Rule ruleOne;
  private static Rule ruleTwo;
  private static Rule ruleThree;
  private static Rule ruleFour;
  private static Rule ruleFive;
  private static Rule ruleSix;
  private static Rule ruleEight;
  private static Rule ruleNine;
  private static Rule ruleTen;
  private static Rule ruleAlternate;
  private static final String[] ruleNames = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
  
  static
  {
    ruleZero = new Rule(ruleNames[0], 2);
    ruleOne = new Rule(ruleNames[2], 1);
    ruleTwo = new Rule(ruleNames[3], 2);
    ruleThree = new Rule(ruleNames[6], 0);
    ruleFour = new Rule(ruleNames[4], 3);
    ruleFive = new Rule(ruleNames[8], 1);
    ruleSix = new Rule(ruleNames[7], 1);
    ruleEight = new Rule(ruleNames[5], 1);
    ruleNine = new Rule(ruleNames[3], 2);
    ruleTen = new Rule(ruleNames[1], 0);
    ruleAlternate = new Rule(ruleNames[9], 1);
  }
  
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
    if ((index >= 0) && (index < keys.length)) {
      str = keys[index];
    }
    return str;
  }
  
  public static final String shortKeyAt(int index)
  {
    String str = null;
    if ((index >= 0) && (index < keys.length)) {
      str = keys[index].substring(5);
    }
    return str;
  }
  
  public static final Rule ruleFor(int code)
  {
    Rule rule = null;
    switch (code)
    {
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
    if (chars.length == 1) {
      chars[0] ^= 0x2e;
    }
    for (int pos = 0; pos < chars.length; pos++)
    {
      int key;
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
    return new String(chars).intern();
  }
}

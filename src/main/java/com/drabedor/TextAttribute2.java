package com.drabedor;

/**
 * Text attribute class
 * 
 */
final class TextAttribute2 extends SharedDevice {

  // Text attribute name
  private static final String text = "";

  /**
   * Default constructor
   */
  protected TextAttribute2() {
    super(text, 3, null);

    // Set the modifiers
    setModifiers(3);
  }
}

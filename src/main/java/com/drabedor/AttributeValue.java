package com.drabedor;

/**
 * Value of a key/value pair.
 */
public class AttributeValue {
}

/*
 * A one-method interface, so a lambda or method reference can implement decode.
 */
package org;

/**
 * A transformation of a string.
 */
public interface StringTransform
{
    String decode(String source);
}

/*
 * A single public static int with no methods, writable from any class.
 */
package org;

/**
 * Debug counter of the envelope codec; stays 0.
 */
public class EnvelopeCounter
{
    public static int count;
}

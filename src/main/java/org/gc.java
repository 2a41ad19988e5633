package org;

/**
 * Debug counter of the envelope codec; stays 0.
 */
public class gc
{
    public static int c;
}

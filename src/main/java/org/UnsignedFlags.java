/*
 * A lone public static boolean; nothing in this class assigns it.
 */
package org;

/**
 * Switch of the unsigned conversion; stays false.
 */
public class UnsignedFlags
{
    public static boolean enabled;
}

package org;

/**
 * Debug switch of the security context; stays 0.
 */
public class Debug
{
    public static int enabled;
}

/*
 * A lone public static int, with nothing here that changes it.
 */
package org;

/**
 * Run time switch of the string cipher; stays 0.
 */
public class RuntimeFlags
{
    public static int mode;
}

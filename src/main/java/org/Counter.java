/*
 * Holds only public mutable static ints, with no methods and no synchronization.
 */
package org;

/**
 * Debug switch and counter shared by many classes; both stay 0.
 */
public class Counter
{
    public static int Debug;
    public static int count;
}

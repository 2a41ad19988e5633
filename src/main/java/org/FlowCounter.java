/*
 * Only a public static int, shared by every class that reads it.
 */
package org;

/**
 * Flow counter of the server state classes; stays 0.
 */
public class FlowCounter
{
    public static int count;
}

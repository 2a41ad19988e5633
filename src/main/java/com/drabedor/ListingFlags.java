/*
 * Holds a single mutable static switch, false until something sets it.
 */
package com.drabedor;

/**
 * Switch of the directory lister's entry layout; stays false.
 */
public class ListingFlags {

  public static boolean state;
}

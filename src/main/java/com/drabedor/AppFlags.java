/*
 * A static flag that the record decoders share; it is false until something assigns it.
 */
package com.drabedor;

/**
 * Recovery switch of the record decoders; stays false.
 */
public class AppFlags {

  public static boolean IS_RECOVERY;
}

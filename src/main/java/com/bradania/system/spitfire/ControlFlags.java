/*
 * One public static switch, false until some code sets it.
 */
package com.bradania.system.spitfire;

/**
 * Alternate flow switch of the encrypted file system; stays false.
 */
public class ControlFlags {

	public static boolean alternate;
}

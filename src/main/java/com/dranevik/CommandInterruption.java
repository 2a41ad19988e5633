/*
 * Holds one public static switch that any class reads or sets directly, with no instance needed.
 */
package com.dranevik;

/**
 * Interruption switch of the command runner; stays false.
 */
public class CommandInterruption {

	public static boolean interrupted;
}

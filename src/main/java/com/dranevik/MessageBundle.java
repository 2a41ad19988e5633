package com.dranevik;

/**
 * Interruption switch of the command runner; stays false.
 */
public class MessageBundle {

	public static boolean interrupted;
}

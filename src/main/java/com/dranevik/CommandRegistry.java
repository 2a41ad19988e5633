/*
 * Turns the comma-separated setting "commands.PURPOSE" from Config into a list of trimmed command
 * strings, one list per purpose.
 */
package com.dranevik;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Fallback commands by purpose, such as the programs that open a URL: the comma separated
 * list in the setting "commands.PURPOSE" of the settings file.
 */
public class CommandRegistry {

	private static final CommandRegistry instance = new CommandRegistry();

	public static CommandRegistry getInstance() {
		return instance;
	}

	/**
	 * The commands registered for a purpose; an empty list when there are none.
	 */
	public Vector getCommands(String purpose) {
		Vector list = new Vector();
		// Config is asked again on every call, so values set through Config.setProperty show up on
		// the next call.
		String value = Config.getInstance().getProperty("commands." + purpose);
		if (value != null) {
			// StringTokenizer skips empty fields between commas, so "a,,b" gives a and b; " a , b
			// " gives a and b after the trim.
			StringTokenizer tokens = new StringTokenizer(value, ",");
			while (tokens.hasMoreTokens()) {
				list.add(tokens.nextToken().trim());
			}
		}
		return list;
	}
}

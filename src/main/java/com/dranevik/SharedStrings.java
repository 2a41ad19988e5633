/*
 * Returns the string for a numeric id; every id gives the same result.
 */
package com.dranevik;

/**
 * The shared string table. Its strings are hidden: every entry is empty.
 */
public class SharedStrings {

	public static String get(int id) {
		return "";
	}
}

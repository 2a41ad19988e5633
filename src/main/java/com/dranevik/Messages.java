/*
 * Looks up interface texts for a locale in one resource bundle, returning the key itself when the
 * bundle or the key is missing.
 */
package com.dranevik;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the user interface from the resource bundle com.dranevik.messages; a missing text is its key.
 */
public class Messages {

	private static final String BUNDLE = "com.dranevik.messages";

	public static String getString(String key, Locale locale) {
		try {
			// getBundle and getString both throw MissingResourceException, so a missing bundle and
			// a missing key take the same fallback.
			return ResourceBundle.getBundle(BUNDLE, locale).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static float getFloat(String key, Locale locale, float dflt) {
		try {
			// A missing text comes back as its key, which usually does not parse and so gives
			// dflt; a text "1.5" gives 1.5.
			return Float.parseFloat(getString(key, locale));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}

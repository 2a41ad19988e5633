/*
 * Builds once, when the class loads, the lists the dialogs offer as choices, and hands out the
 * same Vector objects on every call. The index methods search these same lists. Changes made
 * through a returned list are therefore seen by every later caller.
 */
package com.dranevik;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

/**
 * Catalogue of the choices the dialogs offer: languages, countries and locales from the JDK's
 * own lists. The key groups, regions and the catalogue's numbers and texts are not part of the
 * program: their lists are empty, their numbers 0 and their texts null.
 */
public class KeyCatalog {

	private static final KeyCatalog instance = new KeyCatalog();

	/**
	 * ISO 639 two-letter language codes.
	 */
	private final Vector languages = new Vector(Arrays.asList(Locale.getISOLanguages()));
	/**
	 * ISO 3166 two-letter country codes.
	 */
	private final Vector countries = new Vector(Arrays.asList(Locale.getISOCountries()));
	private final Vector localeNames = new Vector();
	/**
	 * Filled by no code in this class, so it holds only what callers add through getKeyNames.
	 */
	private final Vector keyNames = new Vector();
	private final Vector regions = new Vector();

	private KeyCatalog() {
		// Skips locales whose name is empty, such as the root locale, so the list holds no blank
		// entry.
		Locale[] locales = Locale.getAvailableLocales();
		for (int i = 0; i < locales.length; i++) {
			if (locales[i].toString().length() > 0) {
				localeNames.add(locales[i].toString());
			}
		}
	}

	public static KeyCatalog getInstance() {
		return instance;
	}

	public Vector getLanguages() {
		return languages;
	}

	public Vector getCountries() {
		return countries;
	}

	public Vector getRegions() {
		return regions;
	}

	public Vector getLocaleNames() {
		return localeNames;
	}

	public Vector getKeyNames() {
		return keyNames;
	}

	/**
	 * The keys of a group; an empty list for an unknown group.
	 */
	public Vector getSubNames(String group) {
		// Returns a new empty Vector on every call, whatever the group, so adding to it changes
		// nothing here.
		return new Vector();
	}

	public int indexOfGroup(String group) {
		// Gives -1 for a group not in the list; e.g. for an empty list every group gives -1.
		return keyNames.indexOf(group);
	}

	public int indexOfCountry(String country) {
		// Gives the position in the ISO country list, or -1; e.g. "US" gives its place in that
		// list.
		return countries.indexOf(country);
	}

	public int indexOfRegion(String region) {
		return regions.indexOf(region);
	}

	public int getInt(String key) {
		return 0;
	}

	public String getString(String key) {
		return null;
	}
}

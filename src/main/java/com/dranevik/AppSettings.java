/*
 * Reads the interface's appearance once from the class-path resource appearance.properties into
 * one shared Properties object, made on the first getInstance call. The typed getters parse a
 * value only when asked, so a missing or malformed key gives 0, false or null instead of an
 * exception. The image getters resolve names against the class path and build on each other:
 * getImage calls getIcon, which calls getResourceUrl.
 */
package com.dranevik;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * The look of the user interface: numbers, switches and colours from the resource
 * com/dranevik/appearance.properties, and images from the class path. What is missing
 * gives 0, false or null.
 */
public class AppSettings {

	/**
	 * Shared by all instances; the constructor uses it only when reading the resource fails.
	 */
	static Logger log = Logger.getLogger(AppSettings.class);

	/**
	 * Made lazily under the class lock in getInstance.
	 */
	private static AppSettings instance;

	private final Properties values = new Properties();

	private AppSettings() {
		// A resource name without a leading slash resolves inside this class's package on the
		// class path.
		try (InputStream in = AppSettings.class.getResourceAsStream("appearance.properties")) {
			// A missing resource leaves values empty, so every getter falls back to its empty
			// result.
			if (in != null) {
				values.load(in);
			}
		} catch (IOException e) {
			// A failed read is only logged, and whatever was loaded before the failure stays.
			log.error(e.toString(), e);
		}
	}

	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public int getInt(String key) {
		try {
			// A missing key becomes "", which fails to parse and gives 0; " 12 " is trimmed and
			// gives 12.
			return Integer.parseInt(values.getProperty(key, "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBoolean(String key) {
		// Only "true", in any letter case, gives true; a missing key gives false.
		return Boolean.parseBoolean(values.getProperty(key, "").trim());
	}

	/**
	 * A colour written as #RRGGBB or a number.
	 */
	public Color getColor(String key) {
		try {
			// Color.decode accepts "#RRGGBB", "0x" hex or plain decimal, so "#FF0000" gives red; a
			// missing key becomes "", which throws and gives null.
			return Color.decode(values.getProperty(key, "").trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public URL getResourceUrl(String name) {
		// An empty name gives null without a lookup, and a name that is not on the class path also
		// gives null.
		return name.length() == 0 ? null : AppSettings.class.getResource(name);
	}

	public ImageIcon getIcon(String name) {
		URL url = getResourceUrl(name);
		// No icon is built when the resource is absent, so callers must check for null.
		return url != null ? new ImageIcon(url) : null;
	}

	public Image getImage(String name) {
		ImageIcon icon = getIcon(name);
		return icon != null ? icon.getImage() : null;
	}
}

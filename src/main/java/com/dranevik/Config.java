/*
 * Keeps the program's settings in one Properties object, loaded once when getInstance first runs
 * and written back only when save is called. Reads and setProperty work on memory alone. Account
 * settings are stored under keys that resolveKey extends with a user suffix.
 */
package com.dranevik;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The program's persistent settings: a properties file in the user's home folder.
 */
public class Config {

	static Logger log = Logger.getLogger(Config.class);

	/**
	 * Made lazily under the class lock; later calls share the same file and properties.
	 */
	private static Config instance;

	/**
	 * Fixed when the object is made; save writes to this same path.
	 */
	private final File file;
	private final Properties properties = new Properties();

	private Config(File file) {
		this.file = file;
		// A first run has no file yet, so the settings start empty and no error is logged.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				// A failed load is logged, and the program goes on with whatever was read before
				// the failure.
				log.error(file, e);
			}
		}
	}

	public static synchronized Config getInstance() {
		if (instance == null) {
			// The file is .dranevik/settings.properties under the user.home system property.
			instance = new Config(new File(System.getProperty("user.home"), ".dranevik" + File.separator + "settings.properties"));
		}
		return instance;
	}

	public String getFilePath() {
		return file.getPath();
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Changes only memory; the file keeps its old contents until save runs.
	 */
	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	/**
	 * The value of a setting of the given account.
	 */
	public Object readValue(String key, HashMap account) {
		// Returns a String or null, though the declared type is Object.
		return getProperty(resolveKey(key, account));
	}

	/**
	 * The key of a setting of an account: the key qualified by the user the account record belongs to.
	 */
	public static String resolveKey(String key, HashMap account) {
		// The account map is only checked for null and its contents are never read; a non-null map
		// adds the user.name system property, so "mail" becomes "mail.NAME".
		return account == null ? key : key + "." + System.getProperty("user.name");
	}

	public void save() {
		// Creates the .dranevik folder when it does not exist yet, so the first save can open the
		// file.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (IOException e) {
			// A failed write is logged and not passed on, so callers cannot tell that the settings
			// were not stored.
			log.error(file, e);
		}
	}
}

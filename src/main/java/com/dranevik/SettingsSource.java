/*
 * Declares how settings are read, checked, loaded and refreshed, and whether they are locked.
 */
package com.dranevik;

import com.dranevik.common.DranevikException;

import java.util.HashMap;

public interface SettingsSource {

	HashMap getSettings();

	boolean isFlagEnabled(String key);

	boolean hasSetting(String key);
	
	boolean isLocked();

	void refreshTexts();

	Object loadSettings() throws DranevikException;

}

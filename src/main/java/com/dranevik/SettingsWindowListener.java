/*
 * Forwards the closing of a SettingsDialog to its closeWindow method.
 */
package com.dranevik;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SettingsWindowListener extends WindowAdapter {
	final SettingsDialog dialog;

	SettingsWindowListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.dialog.closeWindow(e);
	}
}

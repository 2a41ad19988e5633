/*
 * Forwards the closing of an AboutWindow to that window's closeWindow method.
 */
package com.dranevik;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class AboutWindowListener extends WindowAdapter {
	final AboutWindow dialog;

	AboutWindowListener(AboutWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.closeWindow(e);
	}
}

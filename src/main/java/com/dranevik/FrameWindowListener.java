/*
 * Forwards a window's closing event, unchanged, to the AccountDialog this listener was built with,
 * by calling its onWindowClosing method.
 */
package com.dranevik;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameWindowListener extends WindowAdapter {
	final AccountDialog dialog;

	FrameWindowListener(AccountDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.onWindowClosing(e);
	}
}

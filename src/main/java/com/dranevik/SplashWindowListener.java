package com.dranevik;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SplashWindowListener extends WindowAdapter {
	final SplashWindow dialog;

	SplashWindowListener(SplashWindow dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.closeWindow(e);
	}
}

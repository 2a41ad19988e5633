package com.dranevik;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowListener2 extends WindowAdapter {
	final SettingsDialog dialog;

	DialogWindowListener2(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.dialog.closeWindow(e);
	}
}

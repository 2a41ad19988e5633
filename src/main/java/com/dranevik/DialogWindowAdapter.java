/*
 * One closing adapter for two kinds of dialog: each constructor sets exactly one field and leaves
 * the other null. windowClosing forwards the event to whichever dialog was given.
 */
package com.dranevik;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowAdapter extends WindowAdapter {
	final PasswordSetupDialog setupDialog;
	final PersonDialog personDialog;

	DialogWindowAdapter(PasswordSetupDialog dialog) {
		this.setupDialog = dialog;
		this.personDialog = null;
	}

	DialogWindowAdapter(PersonDialog dialog) {
		this.setupDialog = null;
		this.personDialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		if (setupDialog != null) {
			setupDialog.handleWindowClosing(e);
		} else {
			// Reached only through the PersonDialog constructor, because the other constructor
			// always sets setupDialog.
			personDialog.onWindowClosing(e);
		}
	}
}

/*
 * One closing listener for two kinds of dialog. Each constructor sets one field, and windowClosing
 * forwards to that dialog's onWindowClosing.
 */
package com.dranevik;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {
	final UnlockDialog unlockDialog;
	final DetailsDialog detailsDialog;

	WindowCloseListener(UnlockDialog dialog) {
		this.unlockDialog = dialog;
		this.detailsDialog = null;
	}

	WindowCloseListener(DetailsDialog dialog) {
		this.unlockDialog = null;
		this.detailsDialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		if (unlockDialog != null) {
			unlockDialog.onWindowClosing(e);
		} else {
			// Reached only through the DetailsDialog constructor, because the other constructor
			// always sets unlockDialog.
			detailsDialog.onWindowClosing(e);
		}
	}
}

/*
 * Forwards the closing of a PasswordDialog to its handleWindowClose method.
 */
package com.dranevik;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseAdapter extends WindowAdapter {
	final PasswordDialog dialog;

	DialogCloseAdapter(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.handleWindowClose(e);
	}
}

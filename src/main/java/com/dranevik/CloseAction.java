/*
 * Closes an AboutWindow by hiding it and then releasing its native resources.
 */
package com.dranevik;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
final class CloseAction extends AbstractAction {
	final AboutWindow window;

	CloseAction(AboutWindow window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.setVisible(false);
		// After dispose the window can still be shown again, because AWT rebuilds its resources
		// when it is made visible.
		window.dispose();
	}
}

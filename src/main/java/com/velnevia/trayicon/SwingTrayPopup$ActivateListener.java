package com.velnevia.trayicon;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SwingTrayPopup$ActivateListener extends MouseAdapter {
	final SwingTrayPopup popup;

	SwingTrayPopup$ActivateListener(
			SwingTrayPopup swingtraypopup) {
		super();
		popup = swingtraypopup;
	}

	@Override
	public void mousePressed(MouseEvent mouseevent) {
		if (!mouseevent.isPopupTrigger()
				|| (mouseevent.getModifiers() & 8) == 0)
			return;
		if (mouseevent.getClickCount() == 1)
			popup.showMenu(mouseevent.getX(), mouseevent.getY());
	}
}

package com.velnevia.trayicon;

import java.awt.Dimension;

class SwingTrayPopup$InvokeMenu implements Runnable {
	int posX;
	int posY;
	final SwingTrayPopup popup;

	public SwingTrayPopup$InvokeMenu(
			SwingTrayPopup swingtraypopup, int i, int j) {
		super();
		popup = swingtraypopup;
		posX = i;
		posY = j;
	}

	@Override
	public void run() {
		TrayDummyComponent traydummycomponent = WindowsTrayIcon
				.getDummyComponent();
		WindowsTrayIcon.setMouseClickHook(new SwingTrayPopup$ClickListener(
				popup, null));
		Dimension dimension = popup.getPreferredSize();
		popup.show(traydummycomponent, posX - dimension.width, posY
				- dimension.height);
		WindowsTrayIcon.setAlwaysOnTop(traydummycomponent, true);
		popup.updateUI();
	}
}

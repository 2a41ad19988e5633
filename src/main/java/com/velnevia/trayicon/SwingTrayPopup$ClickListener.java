package com.velnevia.trayicon;

class SwingTrayPopup$ClickListener implements TrayIconCallback {
	final SwingTrayPopup popup;

	SwingTrayPopup$ClickListener(SwingTrayPopup swingtraypopup, Object obj) {
		super();
		popup = swingtraypopup;
	}

	@Override
	public void mouseClicked(int x, int y) {
		if (!popup.menuContains(x, y)) {
			popup.setVisible(false);
			WindowsTrayIcon.setMouseClickHook(null);
		}
	}
}

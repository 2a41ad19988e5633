/*
 * A popup-menu entry with no nested levels that ignores selection and registers itself on the tray
 * icon through subPopup with an empty label.
 */
package com.velnevia.trayicon;

public class TrayIconPopupSeparator implements TrayIconPopupItem {
    public TrayIconPopupSeparator() {
        super();
    }
    @Override
    public int getNbLevels() { 
		return (0);
    }
    
    @Override
    public boolean onSelected(int id) {
        return (false);
    }
    
    @Override
    public void setTrayIcon(WindowsTrayIcon trayIcon, int id, int level) {
        trayIcon.subPopup(id, level, "", 1, 0);
    }
}

/*
 * Declares only the contract: setTrayIcon ties an item to a WindowsTrayIcon with an id and a
 * level.
 */
package com.velnevia.trayicon;

/**
 * An item of the tray icon's native popup menu.
 */
public interface TrayIconPopupItem {
    int getNbLevels();

    boolean onSelected(int id);

    void setTrayIcon(WindowsTrayIcon trayIcon, int id, int level);
}

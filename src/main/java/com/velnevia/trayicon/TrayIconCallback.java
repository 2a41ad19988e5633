/*
 * A single-method interface, so a lambda can receive each click's screen x and y.
 */
package com.velnevia.trayicon;

/**
 * Called for a mouse click anywhere on the screen while the tray popup is shown.
 */
public interface TrayIconCallback {
    void mouseClicked(int x, int y);
}

/*
 * Builds a two-item popup on the stub tray icon and shows it at 400,300. It waits for it to
 * appear, then checks on the Swing event thread that menuContains accepts a point just inside the
 * top-left corner and rejects one just past the right edge.
 */
package com.velnevia.trayicon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SwingTrayPopupTest {

    @Test(timeout = 30000)
    public void menuContainsTheShownPopupOnly() throws Exception {
        final SwingTrayPopup popup = new SwingTrayPopup();
        popup.add(new JMenuItem("Open"));
        popup.add(new JMenuItem("Exit"));
        popup.setTrayIcon(new WindowsTrayIcon());
        popup.showMenu(400, 300);
        // Polls at most 100 times, 100 ms apart. The loop ends without failing, and
        // getLocationOnScreen then throws if the popup is still not showing.
        for (int i = 0; i < 100 && !popup.isShowing(); i++) {
            Thread.sleep(100);
        }
        final boolean[] result = new boolean[2];
        SwingUtilities.invokeAndWait(() -> {
            Point p = popup.getLocationOnScreen();
            result[0] = popup.menuContains(p.x + 5, p.y + 5);
            result[1] = popup.menuContains(p.x + popup.getWidth() + 5, p.y + 5);
            popup.setVisible(false);
        });
        assertTrue(result[0]);
        assertFalse(result[1]);
    }
}

/*
 * Shows a Swing popup menu for a WindowsTrayIcon. setTrayIcon attaches an ActivateListener to the
 * icon, and a qualifying press calls showMenu, which queues InvokeMenu on the event dispatch
 * thread. InvokeMenu installs a ClickListener as the global mouse-click hook and shows the menu on
 * the shared dummy component. ClickListener hides the menu and clears the hook when a later click
 * lands outside the menu and its open submenus.
 */
package com.velnevia.trayicon;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class SwingTrayPopup extends JPopupMenu {
    WindowsTrayIcon trayIcon;
    MouseListener activateListener;

    public SwingTrayPopup() {
    }

    /**
     * Switching icons removes the old listener first, so one popup never listens to two icons.
     * initJAWT and initHook run on the new icon before the listener is added, and passing null
     * detaches from the current icon.
     */
    public void setTrayIcon(WindowsTrayIcon trayIcon) {
        if (trayIcon != null) {
            if (this.trayIcon != null)
                this.trayIcon.removeMouseListener(activateListener);
            this.trayIcon = trayIcon;
            this.trayIcon.initJAWT();
            this.trayIcon.initHook();
            activateListener = new ActivateListener(this);
            this.trayIcon.addMouseListener(activateListener);
        } else if (this.trayIcon != null) {
            this.trayIcon.removeMouseListener(activateListener);
            this.trayIcon = null;
        }
    }

    public void showMenu(int x, int y) {
        // invokeLater defers the work to the event dispatch thread, where Swing components are
        // meant to be shown.
        SwingUtilities.invokeLater(new InvokeMenu(this, x, y));
    }

    /**
     * Bounds are strict, so edge pixels do not count: at x = 100 with width 50, only 101 to 149
     * match. An invisible component, including a closed submenu popup, returns false before any
     * child is checked.
     */
    private boolean componentContains(JComponent sub, int x, int y) {
        if (!sub.isVisible()) {
            return (false);
        }
        Point offset = sub.getLocationOnScreen();
        Dimension size = sub.getSize();
        if ((x > offset.x) &&
                (x < offset.x + size.width) &&
                (y > offset.y) &&
                (y < offset.y + size.height)) {

            return (true);
        }
        // Only JMenu children are searched, through their popup menus, so a click inside an open
        // submenu keeps the whole menu up.
        for (int i = 0; i < sub.getComponentCount(); i++) {
            JComponent child = (JComponent) sub.getComponent(i);
            if (child instanceof JMenu) {
                JMenu menu = (JMenu) child;
                if (componentContains(menu.getPopupMenu(), x, y)) {
                    return (true);
                }
            }

        }
        return (false);
    }

    final boolean menuContains(int x, int y) {
        return (componentContains(SwingTrayPopup.this, x, y));
    }

    static class ActivateListener extends MouseAdapter {
        final SwingTrayPopup popup;

        ActivateListener(SwingTrayPopup swingtraypopup) {
            popup = swingtraypopup;
        }

        @Override
        public void mousePressed(MouseEvent mouseevent) {
            // Both the popup trigger and bit 8 of the modifiers are required, and a press without
            // either is ignored.
            if (!mouseevent.isPopupTrigger()
                    || (mouseevent.getModifiers() & 8) == 0)
                return;
            if (mouseevent.getClickCount() == 1)
                popup.showMenu(mouseevent.getX(), mouseevent.getY());
        }
    }

    static class ClickListener implements TrayIconCallback {
        final SwingTrayPopup popup;

        ClickListener(SwingTrayPopup swingtraypopup) {
            popup = swingtraypopup;
        }

        @Override
        public void mouseClicked(int x, int y) {
            // A click outside closes the menu and removes this hook, so clicks stop reaching it
            // until the menu opens again.
            if (!popup.menuContains(x, y)) {
                popup.setVisible(false);
                WindowsTrayIcon.setMouseClickHook(null);
            }
        }
    }

    static class InvokeMenu implements Runnable {
        int posX;
        int posY;
        final SwingTrayPopup popup;

        public InvokeMenu(
                SwingTrayPopup swingtraypopup, int i, int j) {
            popup = swingtraypopup;
            posX = i;
            posY = j;
        }

        @Override
        public void run() {
            TrayDummyComponent traydummycomponent = WindowsTrayIcon
                    .getDummyComponent();
            WindowsTrayIcon.setMouseClickHook(new ClickListener(popup));
            Dimension dimension = popup.getPreferredSize();
            // The offsets place the menu up and to the left so its bottom-right corner sits at the
            // press point: a press at (800, 600) with a 150 × 200 menu shows it at (650, 400).
            popup.show(traydummycomponent, posX - dimension.width, posY
                    - dimension.height);
            WindowsTrayIcon.setAlwaysOnTop(traydummycomponent, true);
            popup.updateUI();
        }
    }
}
